/*
 * Mutable NSArray subclass with init-style methods that return this for chaining, plus readers for
 * the count-prefixed formats NSArray writes: index lists resolved against another array, or
 * per-element delegate reads. It overrides copy so NSArray's copying helpers yield NSMutableArray
 * instances. It also adds extract methods that remove an element and return it.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.debug.D;

import java.util.Collection;

public class NSMutableArray<T> extends NSArray<T> {

    private static final long serialVersionUID = -2760223290824654525L;

    public NSMutableArray(){
        super();
    }
    public NSMutableArray<T> initWithArray(Collection<T> collection){
        if(collection != null){
            addObjectsFromArray(collection);
        }
        return this;
    }
    public NSMutableArray<T> initWithArray(Collection<?> collection,ExtendedRunnable<T> runner){
        if(collection != null){
            addObjectsFromArray(collection, runner);
        }
        return this;
    }
    public NSMutableArray<T> initWithArray(T[] collection){
        if(collection != null){
            addObjectsFromArray(collection);
        }
        return this;
    }
    public NSMutableArray(Collection<T> list) {
        super(list);
    }
    public NSMutableArray<T> initWithCapacity(int cap){
        this.ensureCapacity(cap);
        return this;
    }

    public NSMutableArray(int cap) {
        super(cap);
    }

    /**
     * Reads a count and then that many indices into set. Entries of -1 are skipped, and a failing
     * lookup is logged and skipped, so the result can be shorter than count. For example, count 3
     * with indices 0, -1, 2 over [a, b, c] adds a and c.
     */
    public NSMutableArray<T> initFromData(NSData data, IntRef pos, NSArray<?> set) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            int idx = data.getIntAtIndex(pos);
            if(idx != -1) {
                try {
                    this.addObject((T) set.get(idx));
                }catch(Exception ex){
                    D.error(ex);
                }
            }
            count -= 1;
        }
        return this;
    }

    /**
     * The delegate receives pos and produces each element; it is called exactly count times, and a
     * count of 0 or less adds nothing.
     */
    public NSMutableArray<T> initFromData(NSData data,IntRef pos,ExtendedRunnable<T> dlg) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            this.addObject(dlg.callback(pos));
            count -= 1;
        }
        return this;
    }

    /**
     * Like the index reader above, but each set element passes through dlg.convert, and exceptions
     * from a bad index are not caught here.
     */
    public NSMutableArray<T> initFromData(NSData data,IntRef pos,NSArray<?> set,ExtendedRunnable<T> dlg) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            int idx = data.getIntAtIndex(pos);
            if(idx != -1) {
                this.addObject(dlg.convert(set.get(idx)));
            }
            count -= 1;
        }
        return this;
    }

    public NSMutableArray(NSData data,IntRef pos,ExtendedRunnable<T> dlg) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            this.addObject(dlg.callback(pos));
            count -= 1;
        }
    }

    public void addFromData(NSData data, IntRef pos, ExtendedRunnable<T> dlg) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            this.addObject(dlg.callback(pos));
            count -= 1;
        }
    }

    public void addFromData(NSData data,IntRef pos,NSArray<T> set) {
        int count = data.getIntAtIndex(pos);
        while(count > 0) {
            int idx = data.getIntAtIndex(pos);
            if(idx != -1) {
                this.addObject(set.get(idx));
            }
            count -= 1;
        }
    }

    public T addAndReturnObject(T object) {
        this.add(object);
        return object;
    }

    public NSMutableArray<T> copy() {
        NSMutableArray<T> ret = new NSMutableArray<T>();
        return ret.initWithArray(this);
    }

    /**
     * Expects a non-empty array: when it is empty, randomIndex gives -1 and get throws.
     */
    public T extractRandomObject() {
        int idx = randomIndex();
        T ret = get(idx);
        removeObjectAtIndex(idx);
        return ret;
    }

    /**
     * removeRange excludes its end index, so location 2 with length 3 removes indices 2, 3 and 4.
     */
    public void removeObjectsInRange(NSRange range) {
        super.removeRange(range.location,range.location + range.length);
    }

    public static NSMutableArray array() {
        return  new NSMutableArray();
    }

    /**
     * clear runs first, so passing this array itself leaves it empty.
     */
    public void setArray(NSArray<T> array) {
        this.clear();
        this.addObjectsFromArray(array);
    }

    public T extractObjectAtIndex(int index) {
        T ret = get(index);
        removeObjectAtIndex(index);
        return ret;
    }

    /**
     * Expects a non-empty array; when it is empty, lastObject gives null but removeLastObject then
     * throws.
     */
    public T extractLastObject() {
        T ret = lastObject();
        removeLastObject();
        return ret;
    }

        public NSMutableArray<T> init(){
            return this;
        }
}
