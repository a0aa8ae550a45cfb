package com.elranor.engine.user;

public class STUserDataFloat extends STUserData {

    public float value;
    public float defaultValue;

    /**
     * Declare and register a new user data object. There must be no other user data object registered with same id.
     *
     * @param id           numeric id
     * @param name         Name to use for debugging user data.
     * @param value        Initial value of the user data.
     * @param defaultValue Value data exposes after reset or when nothing is stored yet.
     */
    public STUserDataFloat(int id, String name, float value, float defaultValue) {
        this.id = id;
        // The key is "UD"+id, which is shared with the other "UD" types.
        this.sid = "UD" + id;
        this.name = name;
        this.value = value;
        this.defaultValue = defaultValue;
        STUserDataManager.userDataMap.put(this.sid, this);
    }

    /**
     * Load value property from persistent storage.
     */
    @Override
    public void load() {
        super.load();
        // Returns defaultValue if the key is missing.
        this.value = STUserDataManager.loadFloat(this.sid, defaultValue);
    }

    /**
     * Save value to persistent storage.
     */
    public void save(boolean commitNow) {
        super.save(commitNow);
        // The value is stored as a native float preference.
        STUserDataManager.save(this.sid, this.value, commitNow);
    }

    /**
     * Get the value.
     *
     * @param requiresLoad If set to true data will be loaded from persistent storage.
     * @return Value of the user data.
     */
    public float get(boolean requiresLoad) {
        if (requiresLoad) {
            this.load();
        }

        return this.value;
    }

    /**
     * Set the value and save it to persistent storage.
     *
     * @param value New value.
     */
    public void set(float value, boolean commitNow) {
        this.value = value;
        this.save(commitNow);
    }

    @Override
    public void reset(boolean commitNow) {
        this.value = defaultValue;
        this.save(commitNow);
    }

    public String toString() {
        return this.name + "=" + this.value + " (" + this.tag + ")";
    }
}
