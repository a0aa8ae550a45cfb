package com.elranor.engine.user;

/**
 * Double User data object
 *
 */
public class STUserDataDouble extends STUserData {

    public double value;
    public double defaultValue;

    /**
     * Declare and register a new user data object. There must be no other user data object registered with same id.
     *
     * @param id           numeric id
     * @param name         Name to use for debugging user data.
     * @param value        Initial value of the user data.
     * @param defaultValue Value data exposes after reset.
     */
    public STUserDataDouble(int id, String name, double value, double defaultValue) {
        this.id = id;
        // Uses the same "UD" key space as the Boolean, Float and Int types, so ids must be unique
        // across all of them.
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
        // Stored as text. loadDouble falls back to "0", not to this default.
        this.value = STUserDataManager.loadDouble(this.sid, defaultValue);
    }

    /**
     * Save value to persistent storage.
     */
    public void save(boolean commitNow) {
        super.save(commitNow);
        // Goes through save(String, double, ...), which writes the value as text because
        // SharedPreferences has no double type.
        STUserDataManager.save(this.sid, this.value, commitNow);
    }

    /**
     * Get the value.
     *
     * @param requiresLoad If set to true data will be loaded from persistent storage.
     * @return Value of the user data.
     */
    public double get(boolean requiresLoad) {
        if (requiresLoad)
            this.load();

        return value;
    }

    /**
     * Set the value and save it to persistent storage.
     *
     * @param value New value.
     */
    public void set(double value, boolean commitNow) {
        this.value = value;
        this.save(commitNow);
    }

    @Override
    public void reset(boolean commitNow) {
        this.value = defaultValue;
        this.save(commitNow);
    }

    /**
     * Increments the value with given parameter.
     *
     * @param value
     */
    public void increment(float value, boolean commitNow) {
        // The float argument is widened to double before it is added.
        this.set(this.value + value, commitNow);
    }

    public String toString() {
        return this.name + "=" + this.value + " (" + this.tag + ")";
    }

}
