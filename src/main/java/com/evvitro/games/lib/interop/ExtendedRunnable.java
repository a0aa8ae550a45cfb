package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;

/**
 * Element hooks for the collection readers and writers. Override callback(IntRef) to read one
 * element at the cursor and advance it, callback(T) to append one element to the data being
 * written, and convert to map a source element to T.
 */
public abstract class ExtendedRunnable<T> {
    /**
     * The base class never reads ref; it is only held for the overriding hooks.
     */
    public Object ref;

    public ExtendedRunnable() {
    }

    public ExtendedRunnable(Object ref) {
        this.ref = ref;
    }

    public T callback(IntRef pos) {
        return null;
    }

    public void callback(T obj) {
    }

    @SuppressWarnings("unchecked")
    public T convert(Object obj) {
        // Unchecked cast: a wrong type fails later, where the value is used as T.
        return (T) obj;
    }
}
