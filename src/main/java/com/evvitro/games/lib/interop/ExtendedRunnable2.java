/*
 * Abstract mapper from a V value to a K result.
 */
package com.evvitro.games.lib.interop;

public abstract class ExtendedRunnable2<K, V> {
    public abstract K callback(V value);
}
