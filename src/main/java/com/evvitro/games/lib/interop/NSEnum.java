/*
 * Gives each subclass instance an ordinal. A static registry keyed by runtime class name lists
 * instances in construction order, and value is the instance's position in that list. Arithmetic
 * and loading map ordinals back to instances through the list. Instances must therefore be created
 * in the same order on every run for saved bytes to decode to the same items.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class NSEnum<T> {
    private static final HashMap<String,ArrayList<NSEnum> > enums = new HashMap<String,ArrayList<NSEnum>>();

    private String mytype ;

    public static NSEnum<?> getItem(String key,int value) {
        return enums.get(key).get(value);
    }

    public final byte value;

    public NSEnum() {
        mytype = getClass().getName();
        if (enums.containsKey(mytype)) {
            // The count is cast to byte, so ordinals above 127 wrap to negative values.
            value = (byte) enums.get(mytype).size();
        } else {
            value = 0;
            enums.put(mytype, new ArrayList<NSEnum>());
        }
        enums.get(mytype).add(this);
    }

    public T add(NSEnum<T> nse) {
            return add(nse.value);
    }

    public T sub(NSEnum<T> nse) {
        return sub(nse.value);
    }

    public T add(int other){
        // For example, an instance with value 2 plus 1 returns the fourth instance registered for
        // its class.
        return get(this.value + other);
    }

    public T sub(int other){
        return get(this.value - other);
    }

    public T get(int value){
        return (T)enums.get(mytype).get(value);
    }

    public void saveToData(NSMutableData data) {
            data.appendBytes(value);
    }

    public static NSEnum<?> loadFromData(String key,NSData data, IntRef pos) {
        return getItem(key, data.getByte(pos));
    }
}
