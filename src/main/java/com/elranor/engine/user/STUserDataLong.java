package com.elranor.engine.user;

public class STUserDataLong extends STUserData {

    public long value;
    public long defaultValue;

    /**
     * Declare and register a new user data object. There must be no other user data object registered with same id.
     *
     * @param pre          Prefix Constant
     * @param id           numeric id
     * @param name         Name to use for debugging user data.
     * @param value        Initial value of the user data.
     * @param defaultValue Value data exposes after reset or when nothing is stored yet.
     */
    public STUserDataLong(String pre, int id, String name, long value, long defaultValue) {
        this.id = id;
        this.sid = pre + id;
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
        String res = STUserDataManager.loadString(this.sid, "NA");
        // The "NA" sentinel is compared by reference, not with equals.
        if (res == "NA") {
            this.value = this.defaultValue;
        } else {
            // Throws NumberFormatException if the stored text is not a long.
            this.value = Long.parseLong(res);
        }
    }

    /**
     * Save value to persistent storage.
     */
    public void save(boolean commitNow) {
        super.save(commitNow);
        // The value is stored as decimal text and read back with Long.parseLong.
        STUserDataManager.save(this.sid, "" + this.value, commitNow);
    }

    public void set(long value, boolean commitNow) {
        this.value = value;
        this.save(commitNow);
    }

    @Override
    public void reset(boolean commitNow) {
        this.value = this.defaultValue;
        this.save(commitNow);
    }

    public String toString() {
        return this.name + "=" + this.value + " (" + this.tag + ")";
    }
}
