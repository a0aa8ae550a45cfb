/*
 * Wraps a PredicateFilter with an optional parameter passed to every check call, so one predicate
 * can test elements against a value changed through setParam.
 */
package com.evvitro.games.lib.interop;

@SuppressWarnings("unused")
public class NSPredicate<T> {
	
	public static NSPredicate predicateWithFormat(PredicateFilter filter) {
		return new NSPredicate(filter);
	}
	
	/**
	 * Counts constructions across all instances and is never decremented here.
	 */
	public static long count = 0;
	protected PredicateFilter<T> filter;
	
	protected Object param; 

	public NSPredicate(PredicateFilter<T> f) {
		count++;
		this.filter = f;
	}
	
	public NSPredicate(PredicateFilter<T> f, Object param) {
		count++;
		this.filter = f;
		this.param = param;
	}
	
	public NSPredicate setParam(Object param) {
		this.param = param;
		return this;
	}
	
	public boolean keep(T t) {
		
		if (filter.check(t, param))
			return true;
		
		return false;
	}
}
