/*
 * Gives the HashSet-based NSSet mutating methods, including in-place filtering that drops each
 * element its predicate rejects.
 */
package com.evvitro.games.lib.interop;

import java.util.Collection;
import java.util.Iterator;

@SuppressWarnings("unused")
public class NSMutableSet<T> extends NSSet<T> implements INSCollection<T> {
	private static final long serialVersionUID = -1839628365863466543L;

	public NSMutableSet() {
		
	}
	
	/**
	 * capacity is ignored, and the set starts with HashSet's default size.
	 */
	public NSMutableSet(int capacity) {
		
	}
	
	public NSMutableSet(Collection<T> coll) {
		super(coll);
	}
	
	@Override
	public void filterUsingPredicate(NSPredicate p) {
		// Removing through the iterator lets elements leave the set mid-loop without a
		// ConcurrentModificationException.
		Iterator<T> iter = iterator();
		while (iter.hasNext()) {
			T t = iter.next();
			if (!p.keep(t))
				iter.remove();
		}
	}
	
	public boolean removeObject(T t) {
		return super.remove(t);
	}
	
	public void addObject(T t) {
		super.add(t);
	}
	
	public void removeAllObjects() {
		super.clear();
	}
	
	public NSMutableSet init() {
		return this;
	}
}
