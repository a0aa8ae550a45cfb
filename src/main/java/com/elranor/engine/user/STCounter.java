/*
 * Int user data stored under the key prefix "C" that also registers itself by id in a static
 * table, so the static methods can reset, load or save every counter at once. A tmp counter lives
 * in memory only, because its load and save do nothing. The optional min/max cap is applied only
 * after increase or decrease, not at construction or by set.
 */
package com.elranor.engine.user;

import android.util.SparseArray;

import com.elranor.engine.core.M;

public class STCounter extends STUserDataInt {

    /**
     * This is keyed by id, so constructing a second counter with the same id replaces the first
     * one here.
     */
    public static SparseArray<STCounter> counters = new SparseArray<STCounter>();
    public boolean hasCap = false;
    public int min = 0;
    public int max = 0;

    public boolean tmp = false;

    public STCounter(int id, String name, int value, int defaultValue, boolean tmp) {
        super("C", id, name, value, defaultValue);
        this.tmp = tmp;
        counters.put(id, this);
    }

    public STCounter(int id, String name, int value, int defaultValue, boolean tmp, int min, int max) {
        this(id, name, value, defaultValue, tmp);
        this.hasCap = true;
        this.max = max;
        this.min = min;
    }

    public static void resetAll() {
        for (int i = 0; i < counters.size(); i++) {
            int id = counters.keyAt(i);
            STCounter c = counters.get(id);
            // This sets 0, not defaultValue, and does not apply the cap. Tmp counters change in
            // memory, but their save writes nothing.
            c.value = 0;
            c.save(false);
        }
        // Each save above only queues into the shared editor, and this one commit persists them
        // all.
        STUserDataManager.commit();
    }

    public static void loadAllCounter() {
        for (int i = 0; i < counters.size(); i++) {
            int id = counters.keyAt(i);
            STCounter c = counters.get(id);
            if (!c.tmp) {
                c.load();
            }
        }
    }

    public static void saveAllCounter() {
        for (int i = 0; i < counters.size(); i++) {
            int id = counters.keyAt(i);
            STCounter c = counters.get(id);
            if (!c.tmp) {
                c.save(false);
            }
        }
        STUserDataManager.commit();
    }

    @Override
    public void load() {
        if (!this.tmp) {
            super.load();
        }
    }

    @Override
    public void save(boolean commitNow) {
        if (!this.tmp) {
            super.save(commitNow);
        }
    }

    @Override
    public void increase(int value, boolean commitNow) {
        this.value += value;
        if (hasCap) {
            // With min 0, max 10 and value 9, increase(5) gives 14; MIN yields 10 and MAX keeps
            // 10. Because MAX runs last, min wins if it exceeds max.
            this.value = M.MAX(M.MIN(this.max, this.value), this.min);
        }
        this.save(commitNow);
    }

    @Override
    public void decrease(int value, boolean commitNow) {
        this.value -= value;
        if (hasCap) {
            this.value = M.MAX(M.MIN(this.max, this.value), this.min);
        }
        this.save(commitNow);
    }

    @Override
    public void increase(boolean commitNow) {
        this.value++;
        if (hasCap) {
            this.value = M.MAX(M.MIN(this.max, this.value), this.min);
        }
        this.save(commitNow);
    }

    @Override
    public void decrease(boolean commitNow) {
        this.value--;
        if (hasCap) {
            this.value = M.MAX(M.MIN(this.max, this.value), this.min);
        }
        this.save(commitNow);
    }
}
