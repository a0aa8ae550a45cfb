/*
 * Extends LinkedHashMap with Objective-C style dictionary calls. Because the map keeps insertion
 * order, allKeys, allValues, saveToData and serialize all visit entries in the order keys were
 * first added. The setters take the value before the key and pass through to put. Persistence
 * mirrors NSArray: saveToData writes a count, then key and value output per entry, while serialize
 * joins key#value pairs with commas before Base64-encoding.
 */
package com.evvitro.games.lib.interop;

import android.util.Base64;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.elranor.engine.debug.D;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

public class NSDictionary<K,V> extends LinkedHashMap<K,V> implements INSCollection<V>, IPropertyListObject {

    private static final long serialVersionUID = -4940765544156268289L;

    public NSDictionary(){

    }
    public NSDictionary(int cap){
        super(cap);
    }

    /**
     * Reads alternating key, value pairs, so {k1, v1, k2, v2} yields k1→v1 and k2→v2; the initial
     * capacity is the pair count.
     */
    public NSDictionary(Object[] objects) {
        this(objects.length / 2);
        for (int i =0; i<objects.length;i+=2){
            addObject((V)objects[i+1], (K)objects[i]);
        }
    }

    /**
     * Copies the key set into a list on each call so it can be indexed randomly; returns null for
     * an empty map.
     */
    public K randomKey() {
        ArrayList<K> keys = new ArrayList<K>(keySet());
        return size() > 0 ? keys.get(M.rnd.nextInt(size())) : null;
    }

    public V randomObject() {
        ArrayList<V> values = new ArrayList<V>(values());
        return size() > 0 ? values.get(M.rnd.nextInt(size())) : null;
    }

    public V addObject(V value,K key) {
        return super.put(key, value);
    }

    /**
     * A null key returns null without reaching get.
     */
    public V objectForKey(K key) {
        return key == null ? null : super.get(key);
    }

    public V setObject(V value,K key) {
        return super.put(key, value);
    }

    public void removeObjectForKey(K key) {
        super.remove(key);
    }

    /**
     * Removing through keySet drops the matching entries from the map itself.
     */
    public void removeObjectsForKeys(NSArray<K> keys) {
            super.keySet().removeAll(keys);
    }

    @Override
    public void filterUsingPredicate(NSPredicate predicate) {
        // Removing through the values iterator deletes whole entries, so filtering is decided by
        // value and the keys go with their values.
        Iterator<V> i = values().iterator();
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

    /**
     * Reads a string key; an empty string yields null, and any other name is looked up as given.
     */
    public V objectForKeyFromData(NSData data, IntRef pos) {
        String name = data.getStringAtIndex(pos);
        return name.length() > 0 ? this.get(name) : null;
    }

    /**
     * After a leading entry count, writes each key with appendString and then lets dlg.callback
     * write its value, in insertion order.
     */
    public void saveToData(NSMutableData data, ExtendedRunnable<V> dlg){
        data.appendInt(count());
        D.indentRight();
        for( K key : keySet() ) {
            D.h("Key");
            data.appendString(key);
            dlg.callback( get(key) );
        }
        D.indentLeft();
    }

    /**
     * Here a delegate writes both keys and values, key first, so keys need not be strings.
     */
    public void saveToData(NSMutableData data, ExtendedRunnable<K> dlgKey, ExtendedRunnable<V> dlgVal) {
        data.appendInt( count() );
        for(K key : keySet()) {
            dlgKey.callback(key);
            dlgVal.callback( get(key) );
        }
    }

    public void removeAllObjects() {
            super.clear();
    }

    //IPropertyListObject

    public String getHeader() {
        return "NSDictionary";
    }

    public String serializeWithHeader() {
        return PropertyListObject.addHeader(getHeader(), serialize());
    }

    public IPropertyListObject deserializeWithHeader(String s) {
        deserialize(PropertyListObject.removeHeader(s));
        return this;
    }

    /**
     * Each entry becomes key#value built from PropertyListObject.createSerializedString, entries
     * are joined with commas and the text is Base64-encoded; an empty map encodes the empty
     * string.
     */
    public String serialize() {
        String data = "";

        for (K key : this.keySet()) {
            if(data.length() > 0) {
                data += ",";
            }
            data += PropertyListObject.createSerializedString(key) + "#" + PropertyListObject.createSerializedString(get(key));
        }
        return Base64.encodeToString(data.getBytes(), Base64.DEFAULT);
    }

    public void deserialize(String s) {
        String data = new String(Base64.decode(s.getBytes(),Base64.DEFAULT));
        String[] array = data.isEmpty() ? new String[0] : data.split(",");

        for (String pair : array) {
            // Each pair is split on #; the first part is the key and the second part is the value.
            String key = pair.split("#")[0];
            String value = pair.split("#")[1];

            put((K)PropertyListObject.createFromString(key), (V) PropertyListObject.createFromString(value));
        }
    }

        /**
         * allKeys and allValues return new NSArray copies, so editing them does not change the
         * map.
         */
        public NSArray<K> allKeys() {
            return new NSArray<K>(super.keySet());
        }

        public NSArray<V> allValues() {
            return new NSArray<V>(super.values());
        }

        public void setValue(V v, K key) {
            super.put(key,v);
        }

        public NSDictionary<K,V> initWithCapacity(int cap) {
            return this;
        }




}
