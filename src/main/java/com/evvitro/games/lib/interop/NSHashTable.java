/*
 * Extends HashSet with Objective-C style set calls and the same count-prefixed persistence as
 * NSArray. saveToData writes a count, then delegate output per element; saveIndicesInArray writes
 * positions in another array; the addFromData overloads read those formats back. HashSet iteration
 * order is unspecified, so saved element order need not match insertion order.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;

import java.util.HashSet;
import java.util.Iterator;

public class NSHashTable<V> extends HashSet<V> implements INSCollection<V>{
    public void filterUsingPredicate(NSPredicate predicate) {
        Iterator<V> i = super.iterator();
        while(i.hasNext()) {
            V obj = i.next();
            if(!predicate.keep(obj)) {
                i.remove();
            }
        }
    }

    public int count() {
        return super.size();
    }

    public void saveToData(NSMutableData data, ExtendedRunnable<V> dlg) {
        data.appendInt( this.count() );
        Iterator<V> i = super.iterator();
        while(i.hasNext()) {
            dlg.callback( i.next() );
        }

    }

    public void saveIndicesInArray(NSArray array, NSMutableData data) {
        data.appendInt( this.count() );
        Iterator<V> i = super.iterator();
        while(i.hasNext()) {
            data.appendInt( array.indexOfObject(i.next()) );
        }
    }

    public void addObject(V value) {
            super.add(value);
    }

    /**
     * Calls dlg.callback(pos) count times and adds each result; duplicates collapse, so the set
     * may end up smaller than count.
     */
    public void addFromData(NSData data, IntRef pos,ExtendedRunnable<V> dlg){
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
           this.addObject(dlg.callback(pos));
            count -= 1;
        }
    }

    public void addFromData(NSData data,IntRef pos,NSArray array,ExtendedRunnable<V> dlg){
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            this.addObject( dlg.convert( array.get( data.getIntAtIndex(pos) ) ) );
            count -= 1;
        }
    }

    /**
     * Each stored index is passed straight to array.get, so every index must be valid in array.
     */
    public void addFromData(NSData data, IntRef pos, NSArray<V> array) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            this.addObject( array.get( data.getIntAtIndex(pos) ) );
            count -= 1;
        }
    }

    public NSArray<V> allObjects() {
        return new NSArray<V>(this);
    }

    public void removeObject(V value) {
        super.remove(value);
    }

    public void removeAllObjects() {
            super.clear();
    }
}
