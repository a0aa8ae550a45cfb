package com.elranor.engine.user;

/**
 * Boolean User data object
 *
 */
public class STUserDataBoolean extends STUserData {

    public boolean value;
    public boolean defaultValue;

    /**
     * Declare and register a new user data object. There must be no other user data object registered with same id.
     *
     * @param id           numeric id
     * @param name         Name to use for debugging user data.
     * @param value        Initial value of the user data.
     * @param defaultValue Value data exposes after reset or when nothing is stored yet.
     */
    public STUserDataBoolean(int id, String name, boolean value, boolean defaultValue) {
        this.id = id;
        // The storage key is "UD"+id. If another object has the same sid, it replaces this one in
        // userDataMap and shares the same preferences entry.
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
        // Returns defaultValue when nothing is stored for sid.
        this.value = STUserDataManager.loadBoolean(this.sid, this.defaultValue);
    }


    /**
     * Get the value.
     *
     * @param requiresLoad If set to true data will be loaded from persistent storage.
     * @return Value of the user data.
     */
    public boolean get(boolean requiresLoad) {
        // When requiresLoad is true, this also reloads the tag from storage and overwrites any
        // unsaved change.
        if (requiresLoad)
            this.load();

        return this.value;
    }


    /**
     * Save value to persistent storage.
     */
    public void save(boolean commitNow) {
        super.save(commitNow);
        // Saves the tag and the value. Nothing is written to disk until commit, unless commitNow
        // is set.
        STUserDataManager.save(this.sid, this.value, commitNow);
    }

    /**
     * Set the value and save it to persistent storage.
     *
     * @param value New value.
     */
    public void set(boolean value, boolean commitNow) {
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
