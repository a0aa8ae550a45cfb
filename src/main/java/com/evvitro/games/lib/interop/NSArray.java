/*
 * Extends ArrayList with Objective-C style collection methods that delegate to the list
 * operations, plus helpers that copy, filter, sort and pick random elements. There are two
 * persistence paths. saveToData writes a count followed by per-element delegate output, or by
 * indices into another array, and NSMutableArray.initFromData reads that back. serialize and
 * deserialize instead join PropertyListObject strings with commas and Base64-encode the text.
 * Non-mutating helpers such as arrayByAddingObject work on copy(), so a subclass that overrides
 * copy decides the returned type.
 */
package com.evvitro.games.lib.interop;

import android.util.Base64;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.debug.D;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class NSArray<T> extends ArrayList<T> implements INSCollection<T>,IPropertyListObject {

    private static final long serialVersionUID = -5881891983522608481L;

    /**
     * The raw Object[] argument binds to the array constructor rather than NSArray(T), so each
     * element becomes its own entry and a two-element array gives count 2.
     */
    public static NSArray fromArray(Object[] objects) {
        return new NSArray(objects);
    }

    public NSArray()
    {
    }
    public NSArray(Collection<T> all){
        super.addAll(all);
    }
    public NSArray(T obj){
        super.add(obj);
    }
    /**
     * Replaces the whole contents with the single object and returns this for chaining; any
     * earlier elements are dropped.
     */
    public NSArray set(T obj){
        super.clear();
        super.add(obj);
        return this;
    }
    public NSArray(T[] objects) {
        for(T obj : objects){
            this.add(obj);
        }
    }

    /**
     * Only reserves backing storage; size is unchanged, so calling it on a filled array keeps its
     * elements.
     */
    public NSArray<T> initWithCapacity(int cap){
        this.ensureCapacity(cap);
        return this;
    }
    /**
     * An int argument picks this constructor over NSArray(T) even for NSArray<Integer>, because an
     * exact int match wins over boxing, so new NSArray<Integer>(5) is empty rather than holding 5.
     */
    public NSArray(int cap) {
        super(cap);
    }


    /**
     * Builds '{', then ident and the first element, then del, ident and each later element, then
     * '}'. For example, elements a and b with del ', ' and ident '' give {a, b}, and an empty
     * array gives {}. toString is called on each element, so elements must be non-null.
     */
    String descriptionOfObjectsWithDelimiter(String del, String ident) {
        String result = "{";
        for(int i=0; i<size(); i++) {
            if(i==0) {
                result = String.format(Locale.US,"%s%s%s",result,ident,get(i).toString());
            } else {
                result = String.format(Locale.US,"%s%s%s%s",result,del,ident,get(i).toString());
            }
        }
        result += "}";
        return result;
    }

    public String descriptionOfObjectsWithDelimiter(String del) {
        return descriptionOfObjectsWithDelimiter(del, "");
    }

    /**
     * Returns -1 for an empty array so callers can test before indexing; otherwise the
     * F.arc4random value is reduced modulo count.
     */
    public int randomIndex() {
        return count() != 0 ? F.arc4random() % count() : -1;
    }

    public T randomObject() {
        int idx = randomIndex();
        // A null result here means the array was empty.
        return idx != -1 && count() != 0 ? get(idx) : null;
    }

    public boolean addObject(T object) {
        return super.add(object);
    }

    public boolean containsObject(Object object) {
        return super.contains(object);
    }

    public boolean removeObject(T object) {
        return super.remove(object);
    }

    public boolean removeObjectsInArray(NSArray<T> array) {
        return super.removeAll(array);
    }

    public T objectAtIndex(int index) {
        return super.get(index);
    }

    public void removeAllObjects() {
        super.clear();
    }

    /**
     * Removal goes through the iterator, so elements can be dropped mid-loop without
     * ConcurrentModificationException; elements whose keep is false are removed and the rest keep
     * their order.
     */
    @Override
    public void filterUsingPredicate(NSPredicate predicate) {
        Iterator<T> i = iterator();
        while(i.hasNext()) {
            T obj = i.next();
            if(!predicate.keep(obj)) {
                i.remove();
            }
        }
    }

    /**
     * Same in-place filter, but each removed element is first appended to removedObjects in its
     * original order, so the caller gets both the kept and the discarded parts.
     */
    public void filterUsingPredicate(NSPredicate predicate, NSArray<T> removedObjects) {
        Iterator<T> i = iterator();
        while(i.hasNext()) {
            T obj = i.next();
            if(!predicate.keep(obj)) {
                removedObjects.addObject(obj);
                i.remove();
            }
        }
    }

    public int count() {
        return super.size();
    }

    public void addObjectsFromArray(Collection<? extends T> objects) {
        super.addAll(objects);
    }

    /**
     * The cast to T is unchecked and erased at run time, so a wrong element type is not caught
     * here; it surfaces later as a ClassCastException when the element is read as T.
     */
    public void addObjectsFromArray(Object[] objects) {
        for(Object obj : objects){
            this.add((T)obj);
        }
    }

    /**
     * Snapshots the source with toArray, converts each entry through runner.convert and appends
     * the results in order; returns this so it can be chained after construction.
     */
    public NSArray<T> addObjectsFromArray(Collection<?> objects, ExtendedRunnable<T> runner) {
        Object[] arr = objects.toArray();
        for(Object obj : arr){
            this.add(runner.convert(obj));
        }
        return this;
    }

    public void addObjectsFromArray(Collection<T> array, NSPredicate predicate) {
            for (T object : array) {
                if(predicate.keep(object)){
                    addObject(object);
                }
            }
    }

    public T removeObjectAtIndex(int index) {
        return super.remove(index);
    }

    /**
     * Expects a non-empty array; with count 0 the index is -1 and ArrayList.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeLastObject() {
        super.remove(this.count()-1);
    }

    public T firstObject() {
            // Null is returned both for an empty array and for a stored null first element.
            return size() == 0 ? null : super.get(0);
    }

    public T lastObject() {
        return size() == 0 ? null : super.get(super.size()-1);
    }

    /**
     * Arguments are object then index, the reverse of ArrayList.add(index, element); later
     * elements shift up by one.
     */
    public void insertObject(T object, int index) {
        super.add(index,object);
    }

    public void replaceObjectAtIndex(int index,T object) {
        super.set(index,object);
    }

    /**
     * Reads an index written by indexOfObjectToData or saveIndicesInArray; -1 marks an absent
     * object and yields null, and any other value must be a valid index in this array.
     */
    public T objectAtIndexFromData(NSData data, IntRef index) {
        int idx = data.getIntAtIndex(index);
        return idx != -1 ? this.get(idx) : null;
    }

    /**
     * Writes the element count first, then calls dlg.callback once per element in list order, so a
     * reader must consume the count before the per-element data. The D indent calls only bracket
     * the debug output.
     */
    public void saveToData(NSMutableData data, ExtendedRunnable<T> dlg) {
        data.appendInt(count());
        D.indentRight();
        for(T obj : this) {
            dlg.callback(obj);
        }
        D.indentLeft();
    }

    /**
     * Stores each element as its position in array, not the element itself, and indexOf gives -1
     * for an element not found there. NSMutableArray.initFromData with a set reads this format
     * back and skips the -1 entries.
     */
    public void saveIndicesInArray(NSArray array, NSMutableData data) {
        data.appendInt(count());
        D.indentRight();
        for (T obj: this){
            data.appendInt( array.indexOfObject(obj) );
        }
        D.indentLeft();
    }

    public int indexOfObject(T object) {
        return super.indexOf(object);
    }

    public void indexOfObjectToData(T object, NSMutableData data) {
        int idx = indexOfObject(object);
        data.appendInt(idx >= 0 ? idx : -1);
    }

    /**
     * Shallow copy: a new list holding the same element references. NSMutableArray overrides this,
     * so the helpers below return an NSMutableArray when called on one.
     */
    public NSArray<T> copy() {
        return new NSArray(this);
    }

    public NSArray<T> arrayByAddingObject(T object) {
        NSArray<T> newArray = this.copy();
        newArray.addObject(object);
        return newArray;
    }

    public NSArray<T> arrayByAddingObjectsFromArray(NSArray<T> array) {
        NSArray<T> newArray = this.copy();
        newArray.addObjectsFromArray(array);
        return newArray;
    }

    /**
     * Filters a copy, leaving this array unchanged.
     */
    public NSArray<T> filteredArrayUsingPredicate(NSPredicate predicate) {
        NSArray<T> newArray = this.copy();
        newArray.filterUsingPredicate(predicate);
        return newArray;
    }

    /**
     * cmp.performOn must return an F.NSComparisonResult; the three values map to -1, 0 and 1, and
     * anything else, including null, counts as equal. Collections.sort is stable, so equal
     * elements keep their relative order.
     */
    public void  sortUsingSelector(final Selector cmp) {
        Collections.sort(this, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                F.NSComparisonResult res = (F.NSComparisonResult) cmp.performOn(o1,o2);
                if(res == F.NSComparisonResult.NSOrderedAscending) return -1;
                if(res == F.NSComparisonResult.NSOrderedSame) return 0;
                if(res == F.NSComparisonResult.NSOrderedDescending) return 1;
                return 0;
            }
        });
    }
    public void sortUsingComparator(final NSComparator<T> comparator) {
        Collections.sort(this, new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                F.NSComparisonResult res = comparator.compare(o1,o2);

                if(res == F.NSComparisonResult.NSOrderedAscending) return -1;
                if(res == F.NSComparisonResult.NSOrderedSame) return 0;
                if(res == F.NSComparisonResult.NSOrderedDescending) return 1;
                return 0;
            }
        });
    }

    public NSMutableArray<T> mutableCopy() {
        NSMutableArray<T> copy = new NSMutableArray<T>();
        return copy.initWithArray(this);
    }

    //IPropertyListObject

    public String getHeader() {
        return "NSArray";
    }

    public String serializeWithHeader() {
        return PropertyListObject.addHeader(getHeader(),serialize());
    }

    public IPropertyListObject deserializeWithHeader(String s) {
        deserialize(PropertyListObject.removeHeader(s));
        return this;
    }

    /**
     * Joins PropertyListObject.createSerializedString of each element with commas, then
     * Base64-encodes the bytes in the platform default charset. Base64.DEFAULT wraps long lines
     * and ends with a newline, and an empty array encodes the empty string.
     */
    public String serialize() {
        String data = "";

        for (T obj : this) {
            if(data.length() > 0) {
                data += ",";
            }
            data += PropertyListObject.createSerializedString(obj);
        }

        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }

    /**
     * Appends to the current contents rather than replacing them. An empty serialized array adds
     * nothing.
     */
    public void deserialize(String s) {
        // The empty check matters because splitting an empty string yields one empty entry rather
        // than none.
        String data = new String(Base64.decode(s.getBytes(), Base64.DEFAULT));
        String[] array = data.isEmpty() ? new String[0] : data.split(",");

        for (String value : array) {
            this.add((T) PropertyListObject.createFromString(value));
        }
    }


        public static <T> NSArray<T> arrayWithArray(NSArray<T> arr) {
            return new NSArray<T>(arr);
        }

        /**
         * Returns this list itself, not a copy, so changes made through the result change the
         * array.
         */
        public List<T> allValues() {
            return this;
        }

        public NSArray<T> init() {
            return this;
        }
}
