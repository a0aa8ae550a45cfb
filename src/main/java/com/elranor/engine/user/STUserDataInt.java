package com.elranor.engine.user;

public class STUserDataInt extends STUserData {

    public int value;
    public int defaultValue;

    public STUserDataInt(String preId, int id, String name, int value) {
        // The initial value is also used as the default value.
        this(preId, id, name, value, value);
    }

    /**
     * Declare and register a new user data object. There must be no other user data object registered with same id.
     *
     * @param preId        Prefix of the storage key
     * @param id           numeric id
     * @param name         Name to use for debugging user data.
     * @param value        Initial value of the user data.
     * @param defaultValue Value data exposes after reset or when nothing is stored yet.
     */
    public STUserDataInt(String preId, int id, String name, int value, int defaultValue) {
        this.id = id;
        // The key prefix is chosen by the caller, for example "C" for counters or "UD" for plain
        // ints.
        this.sid = preId + id;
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
        // loadInt returns defaultValue if the stored entry is missing or is not an int.
        this.value = STUserDataManager.loadInt(this.sid, this.defaultValue);
    }

    /**
     * Save value to persistent storage.
     */
    public void save(boolean commitNow) {
        super.save(commitNow);
        STUserDataManager.save(this.sid, this.value, commitNow);
    }

    public void set(int value, boolean commitNow) {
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

    public void increase(int value, boolean commitNow) {
        // No bounds are checked, so int overflow wraps around. STCounter adds clamping.
        this.value += value;
        this.save(commitNow);
    }

    public void decrease(int value, boolean commitNow) {
        this.value -= value;
        this.save(commitNow);
    }

    public void increase(boolean commitNow) {
        this.value++;
        this.save(commitNow);
    }

    public void decrease(boolean commitNow) {
        this.value--;
        this.save(commitNow);
    }
}
