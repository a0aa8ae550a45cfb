/*
 * Adds to NSDictionary ways to fill a map: from an NSArray by a key function, or by reading a
 * count-prefixed run of entries from NSData. While reading, an IntRef carries the read offset
 * through every key and value. Entries are stored through setObject, value first and key second.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.debug.D;

@SuppressWarnings("unused")
public class NSMutableDictionary<K,V> extends NSDictionary<K,V>{

	private static final long serialVersionUID = -3715814565535168791L;

	public NSMutableDictionary() {
		super();
	}
	
	public NSMutableDictionary(int capacity) {
		super(capacity);
	}
	
	public NSMutableDictionary(NSArray<V> array, ExtendedRunnable2<K, V> getKey) {
		for (V c: array) {
			K key = getKey.callback(c);
			setObject(c, key);
		}

	}
	
	public NSMutableDictionary(NSData data, IntRef ref, ExtendedRunnable<V> getValue) {
		addFromData(data, ref, getValue);
	}
	
	/**
	 * Reads an int count, then that many pairs of a string key and a value that getValue reads
	 * from the same IntRef, so ref ends just past the last entry; a count of zero or less reads
	 * nothing more.
	 */
	public NSMutableDictionary<K,V> initFromData(NSData data, IntRef ref, ExtendedRunnable<V> getValue) {
		D.h("Size");
		int count = data.getIntAtIndex(ref);
		while ((count--)>0) {
			D.h("key");
			// The cast is unchecked, so if K is not String the mismatch only shows up where a key
			// is later used as a K.
			@SuppressWarnings("unchecked")
			K key = (K) data.getStringAtIndex(ref);
			V v = getValue.callback(ref);
			setObject(v, key);
		}
		
		return this;
	}
	
	/**
	 * Keys here come from getKey as well, so keys of any type can be read.
	 */
	public NSMutableDictionary<K,V> initFromData(NSData data, IntRef ref, ExtendedRunnable<K> getKey, ExtendedRunnable<V> getValue) {
		int count = data.getIntAtIndex(ref);
		while ((count--)!=0) {
			K key = getKey.callback(ref);
			V v = getValue.callback(ref);
			setObject(v, key);
		}
		
		return this;
	}
	
	/**
	 * Same format as initFromData, but entries are added to this map and nothing is returned.
	 */
	public void addFromData(NSData data, IntRef ref, ExtendedRunnable<V> getValue) {
		D.h("Size");
		int count = data.getIntAtIndex(ref);
		while ((count--)>0) {
			D.h("key");
			@SuppressWarnings("unchecked")
			K key = (K) data.getStringAtIndex(ref);
			V v = getValue.callback(ref);
			setObject(v, key);
		}
	}
	
	
	@Override
	public NSArray<V> allValues() {
		return new NSArray<V>(super.values()); 
	}
	
	public static <K,V> NSMutableDictionary<K,V> dictionary() {
		return new NSMutableDictionary<K,V>();
	}
	
	public void setValuesForKeysWithDictionary(NSMutableDictionary<K,V> t) {
		putAll(t);
	}
	
	public NSMutableDictionary<K,V> init() {
		return this;
	}
	
	@Override
	public NSMutableDictionary<K,V> initWithCapacity(int capacity) {
		return this;
	}

}
