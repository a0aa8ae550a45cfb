/*
 * A test on one element plus an extra parameter; it returns whether the element passes.
 */
package com.evvitro.games.lib.interop;

public interface PredicateFilter<T> {
    boolean check(T obj, Object param);
}
