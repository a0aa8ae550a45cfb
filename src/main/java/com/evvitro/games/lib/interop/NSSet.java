package com.evvitro.games.lib.interop;

import java.util.Collection;
import java.util.HashSet;

@SuppressWarnings("unused")
public class NSSet<T> extends HashSet<T> {
	private static final long serialVersionUID = 1L;

	public NSSet() {
		super();
	}
	
	public NSSet(Collection<T> coll) {
		super(coll);
	}
	
	/* If the specified object is also a member of the set receiver, 
	 * as determined by comparison using isEqual:, returns YES; 
	 * otherwise, returns NO. Parameters anObject The object for
	 * which to test membership of the receiver.
	 */
	public boolean containsObject(T t) {
		return super.contains(t);
	}
	
	/**
	 * Same as size(), for callers written against the count() name.
	 */
	public int count() {
		return super.size();
	}
	
	/**
	 * Returns null when empty, otherwise whichever element the hash iteration order yields first,
	 * which has no stable order.
	 */
	public T anyObject() {
		T t = null;
		if (super.size()>0)
			t = super.iterator().next();
		return t;
	}
}
