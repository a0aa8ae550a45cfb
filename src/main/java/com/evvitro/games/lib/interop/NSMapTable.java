/*
 * Adds a three-argument constructor and two memory constants to NSMutableDictionary; only cap
 * reaches the superclass constructor.
 */
package com.evvitro.games.lib.interop;

public class NSMapTable<K,V> extends NSMutableDictionary<K,V> {
    public static int NSMapTableStrongMemory = 2;
    public static int NSMapTableWeakMemory = 1;
    private static final long serialVersionUID = 1L;
    public NSMapTable(int keyMemory, int valueMemory,int cap) {
        super(cap);
        //TODO: implement memory
    }
}
