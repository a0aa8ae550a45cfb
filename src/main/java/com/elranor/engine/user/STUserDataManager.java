package com.elranor.engine.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.SparseIntArray;

import com.elranor.engine.app.STAppConfig;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.debug.D;
import com.elranor.games.mixnconnect.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Manages user data objects. Provides means to save, load userdata objects to and from persistent storage. Utilizes SharedPreferences API of Android.
 * To make user data persistent inform the manager by calling the methods save and commit.
 *
 */
public class STUserDataManager {

    public final static String DevUserDefaults = "DevUserDefaults";
    public final static String StandardUserDefaults = "StandardUserDefaults";

    public static SparseIntArray counterValues = new SparseIntArray();

    public static SharedPreferences sharedPref;
    public static SharedPreferences.Editor editor;

    static {
        // Runs when the class is first loaded, so STMainActivity.instance must already exist. All
        // data lives in the activity's private preferences, and one shared editor holds the
        // pending writes.
        sharedPref = STMainActivity.instance.getPreferences(Context.MODE_PRIVATE);
        editor = sharedPref.edit();
    }

    /**
     * Declared before the static user data fields below. Those fields register themselves here
     * during class initialisation, so this declaration must stay above them.
     */
    public static Map<String, STUserData> userDataMap = new HashMap<String, STUserData>();

    // General Settings ----------------------------------------------------------------------------------------------------------
    /**
     * Whether user has already tested the device and set performances
     */
    public static STUserDataBoolean IsPerformanceTested = new STUserDataBoolean(1, "IsPerformanceTested", false, false);
    /**
     * Performance Value.
     */
    public static STUserDataFloat PerformanceValue = new STUserDataFloat(2, "PerformanceValue", 0.5f, 0.5f);
    /**
     * Global settings volume control.
     */
    public static STUserDataFloat Volume = new STUserDataFloat(3, "Volume", 1f, 1f);

    public static STUserDataFloat SfxVolume = new STUserDataFloat(4, "SfxVolume", Config.targetSfxVolume, Config.targetSfxVolume);

    public static STUserDataFloat MusicVolume = new STUserDataFloat(5, "MusicVolume", Config.targetMusicVolume, Config.targetMusicVolume);
    /**
     * Rating status. Shows whether user rated the app or not.
     */
    public static STUserDataBoolean ApplicationIsRated = new STUserDataBoolean(6, "ApplicationIsRated", false, false);
    // Experience Settings -------------------------------------------------------------------------------------------------------
    /**
     * User experience level.
     */
    public static STCounter UserExperienceLevel = new STCounter(7, "UserExperienceLevel", 0, 0, false);
    // ADMOB Settings -----------------------------------------------------------------------------------------------------------
    /**
     * AdBlock check enabled?
     */
    public static STUserDataBoolean CheckAdBlock = new STUserDataBoolean(8, "CheckAdBlock", false, false);

    public static STUserDataDouble LastAdTime = new STUserDataDouble(9, "LastAdTime", 0, 0);

    public static STUserDataInt LastRateExpLevel = new STUserDataInt("UD", 10, "LastRateExpLevel", 0, 0);

    public static STUserDataBoolean autoSignIn = new STUserDataBoolean(11, "AutoSignIn", true, true);

    public static STUserDataBoolean cloudSyncFatal = new STUserDataBoolean(12, "cloudsyncfatal", false, false);

    public static STUserDataString playerId = new STUserDataString(13, "playerId", "");

    public static STUserDataString playerName = new STUserDataString(14, "playerName", "");

    public static STUserDataInt useCloudSave = new STUserDataInt("UD", 15, "useCloudSave", -1, -1);

    public static STUserDataDouble lastCloudSync = new STUserDataDouble(16, "lastCloudSync", 0, 0);

    public static STUserDataBoolean cloudSyncFatalReported = new STUserDataBoolean(17, "cloudSyncFatalReported", false, false);

    public static STUserDataBoolean cloudSyncSuccessReported = new STUserDataBoolean(18, "cloudSyncSuccessReported", false, false);

    /**
     * Ids 20, 40 and 41 leave gaps. A new entry must not reuse any used "UD" id.
     */
    public static STUserDataBoolean mixnconnect_no_ads = new STUserDataBoolean(20, "mixnconnect_no_ads", false, false);

    public static STUserDataInt lastAdmobState = new STUserDataInt("UD", 40, "lastAdmobState", 0, 0);

    public static STUserDataDouble suppressPeriodicalAdsDate = new STUserDataDouble(41, "suppressPeriodicalAdsDate", 0, 0);


    /**
     * Reset all user data to initial values.
     */
    public static void resetAll() {
        // Clears every stored key, including ones not in userDataMap, before each object writes
        // back its default.
        editor.clear();
        commit();
        // Only objects in userDataMap are reset. In-memory counters in STCounter.counters keep
        // their values.
        for (STUserData ud : userDataMap.values()) {
            ud.reset(false);
        }
        commit();
    }

    public static List<String> getKeys(String prefix) {
        Map<String, ?> allEntries = sharedPref.getAll();
        List<String> res = new ArrayList<String>();
        for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
            if ((prefix == null) || (entry.getKey().startsWith(prefix))) {
                res.add(entry.getKey());
            }
        }
        return res;
    }

    public static boolean loaded = false;

    public static void loadAll() {
        // Nothing updates this flag after a later restoreFromString.
        for (STUserData ud : userDataMap.values()) {
            ud.load();
            D.i(ud.toString());
        }
        loaded = true;
    }

    /**
     * Serializes all stored preferences to a string.
     *
     * @return Base64 encoded gzip string of user data serialized as string.
     */
    public static String serialize(boolean skipPrevProfile, boolean skipRestorePoint) {

        String res = "";
        for (Map.Entry<String, ?> entry : sharedPref.getAll().entrySet()) {

            // Skips the backup keys so that a snapshot does not nest earlier snapshots inside
            // itself.
            if ((skipPrevProfile && entry.getKey().equals("prevprofile")) || (skipRestorePoint && entry.getKey().equals("restorepoint"))) {
                continue;
            }

            // Each line has the form key:::Type:::value. Newlines in values become "##pn", because
            // a newline separates entries. A value that contains ":::" would break this parsing.
            res += entry.getKey() + ":::";
            res += entry.getValue().getClass().getSimpleName() + ":::";
            res += entry.getValue().toString().replaceAll("\n", "##pn");
            res += "\n";
        }

        try {
            // On failure this returns null, not an empty string.
            res = Base64.encodeToString(compress(res), Base64.DEFAULT);
        } catch (IOException e) {
            D.error(e);
            res = null;
        }

        return res;

    }

    private static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = new GZIPOutputStream(baos);
        // Uses the platform default charset. decompress decodes with the same default.
        gos.write(str.getBytes());
        gos.close();
        byte[] compressed = baos.toByteArray();
        baos.close();
        return compressed;
    }

    private static String decompress(byte[] compressed) throws IOException {
        ByteArrayInputStream bais = new ByteArrayInputStream(compressed);
        GZIPInputStream gis = new GZIPInputStream(bais, 0x20);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = new byte[0x20];
        int bytesRead;
        while ((bytesRead = gis.read(data)) != -1) {
            // Collects the bytes and decodes them once at the end, so a multi-byte character
            // split across two chunks stays whole.
            out.write(data, 0, bytesRead);
        }
        gis.close();
        bais.close();
        return out.toString();
    }

    public static String decodeBase64Profile(String base64EncodedProfile) throws IOException {
        byte[] raw = Base64.decode(base64EncodedProfile.getBytes(), Base64.DEFAULT);
        return decompress(raw);
    }

    /**
     * Takes string value of serialized user data and adjusts local shared preferences on android with the deserialized parameters
     *
     * @param serialized String value of serialized user data.
     */
    public static void restoreFromString(String serialized, boolean makePrevProfileFile, boolean skipPrevProfile) {
        // The current state is captured before clearing, so it can be stored as "prevprofile".
        String currentSerialized = serialize(skipPrevProfile, false);
        // Decoded before anything is cleared, so a profile that fails to decode changes nothing.
        if (serialized != null && !serialized.equals("")) {
            try {
                serialized = decodeBase64Profile(serialized);
            } catch (IOException | IllegalArgumentException e) {
                D.error(e);
                return;
            }
        }
        // The clear and all the puts are applied together by the final commit.
        editor.clear();
        if (makePrevProfileFile) {
            editor.putString("prevprofile", currentSerialized);
        }
        if (serialized != null && !serialized.equals("")) {
            if (serialized != null && serialized != "") {
                for (String line : serialized.split("\n")) {
                    try {
                        String[] cfg = line.split(":::");

                        // Only Boolean, Integer, Float and String types are restored. Any other
                        // stored type, such as Long, is dropped.
                        if (cfg[1].equals("Boolean")) {
                            boolean v = cfg[2].equals("true");
                            editor.putBoolean(cfg[0], v);
                        }

                        if (cfg[1].equals("Integer")) {
                            int v = Integer.parseInt(cfg[2]);
                            editor.putInt(cfg[0], v);
                        }

                        if (cfg[1].equals("Float")) {
                            float v = Float.parseFloat(cfg[2]);
                            editor.putFloat(cfg[0], v);
                        }

                        if (cfg[1].equals("String")) {
                            // An empty string was written as "key:::String:::", and split drops
                            // the trailing empty field, so the length check gives back "".
                            String v = cfg.length > 2 ? (cfg[2] != null ? cfg[2].replaceAll("##pn", "\n") : "") : "";
                            editor.putString(cfg[0], v);
                        }
                    } catch (Exception e) {
                        D.error(e);
                    }
                }
            }
        }
        // Writes synchronously and ignores PREVENT_PREFERENCE_COMMIT. In-memory objects keep their
        // old values until loadAll.
        editor.commit();
    }

    /**
     * Calls internal save function of all user data objects. Called to persist all data.
     */
    public static void saveAll() {
        for (STUserData ud : userDataMap.values()) {
            ud.save(false);
        }
        commit();
    }

    public static void commit() {
        if(!STAppConfig.PREVENT_PREFERENCE_COMMIT) {
            // apply writes asynchronously. Use commitNow when the write must finish before this
            // returns.
            editor.apply();
        }
    }

    public static void commitNow() {
        if(!STAppConfig.PREVENT_PREFERENCE_COMMIT) {
            editor.commit();
        }
    }

    public static boolean loadBoolean(String id, boolean defaultValue) {
        return sharedPref.getBoolean(id, defaultValue);
    }

    /**
     * @param id
     * @param defaultValue
     * @return
     */
    public static float loadFloat(String id, float defaultValue) {
        return sharedPref.getFloat(id, defaultValue);
    }

    /**
     * @param id
     * @param defaultValue
     * @return stored value, or defaultValue if it cannot be read as an int
     */
    public static int loadInt(String id, int defaultValue) {
        try {
            return sharedPref.getInt(id, defaultValue);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * @param id
     * @param defaultValue
     * @return
     */
    public static long loadLong(String id, long defaultValue) {
        return sharedPref.getLong(id, defaultValue);
    }

    /**
     * @param id
     * @param defaultValue
     * @return
     */
    public static double loadDouble(String id, double defaultValue) {
        // The stored text is parsed, and defaultValue is ignored, so a missing key gives 0.0. Text
        // that is not a number throws.
        return Double.valueOf(sharedPref.getString(id, "0"));
    }

    /**
     * @param id
     * @param defaultValue
     * @return
     */
    public static String loadString(String id, String defaultValue) {
        return sharedPref.getString(id, defaultValue);
    }

    /**
     * @param id
     * @param defaultValue
     * @return
     */
    public static byte[] loadByteArray(String id, byte[] defaultValue) {
        String str = loadString(id, "");

        try {
            // An empty string is compared by reference here. A stored empty string may still be
            // returned as zero bytes.
            return str != "" ? str.getBytes("ASCII") : defaultValue;
        } catch (UnsupportedEncodingException e) {
            D.error(e);
            return defaultValue;
        }

    }

    /**
     * @param id
     * @param value
     * @param commitNow
     */
    public static void save(String id, int value, boolean commitNow) {
        editor.putInt(id, value);
        if (commitNow) {
            commit();
        }
    }

    /**
     * @param id
     * @param value
     * @param commitNow
     */
    public static void save(String id, boolean value, boolean commitNow) {
        editor.putBoolean(id, value);
        if (commitNow) {
            commit();
        }
    }

    /**
     * @param id
     * @param value
     * @param commitNow
     */
    public static void save(String id, float value, boolean commitNow) {
        editor.putFloat(id, value);
        if (commitNow) {
            commit();
        }
    }

    /**
     * @param id
     * @param value
     * @param commitNow
     */
    public static void save(String id, double value, boolean commitNow) {
        editor.putString(id, "" + value);
        if (commitNow) {
            commit();
        }
    }

    /**
     * @param id
     * @param value
     * @param commitNow
     */
    public static void save(String id, String value, boolean commitNow) {
        editor.putString(id, value);
        if (commitNow) {
            commit();
        }
    }

    public static void save(String id, byte[] value, boolean commitNow) {
        try {
            // ASCII conversion alters any byte above 127, so such arrays do not round-trip.
            editor.putString(id, new String(value, "ASCII"));
            if (commitNow) {
                commit();
            }
        } catch (UnsupportedEncodingException e) {
            D.error(e);
        }
    }

    public String toString() {
        String str = "User data: \n";
        for (STUserData sud : STUserDataManager.userDataMap.values()) {
            str += sud.toString() + "\n";
        }
        return str;
    }
}
