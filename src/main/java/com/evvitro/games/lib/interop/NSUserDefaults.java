package com.evvitro.games.lib.interop;

import com.elranor.engine.user.STUserDataManager;

/**
 * Kept in the activity's preferences through STUserDataManager. NSData is stored as its
 * serialize() string. Writes are only staged until synchronize().
 */
public class NSUserDefaults {
    private static NSUserDefaults standardUserDefaults;

    public static NSUserDefaults standardUserDefaults() {
        if (standardUserDefaults == null) {
            standardUserDefaults = new NSUserDefaults();
        }
        return standardUserDefaults;
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public NSData dataForKey(String key) {
        // A missing key gives null here rather than an empty NSData.
        String string = STUserDataManager.loadString(key, null);
        if (string == null) {
            return null;
        }
        NSData data = new NSData();
        data.deserialize(string);
        return data;
    }

    public boolean boolForKey(String key) {
        // A missing key reads as false, the same as a stored false.
        return STUserDataManager.loadBoolean(key, false);
    }

    /**
     * A null value removes the key.
     */
    public void setObject(NSData value, String key) {
        STUserDataManager.save(key, value != null ? value.serialize() : null, false);
    }

    public void setBool(boolean value, String key) {
        // Like setObject, this is only staged until synchronize() commits it.
        STUserDataManager.save(key, value, false);
    }

    public void synchronize() {
        STUserDataManager.commit();
    }
}
