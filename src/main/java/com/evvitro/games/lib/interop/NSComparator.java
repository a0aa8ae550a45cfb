/*
 * Abstract comparison returning an F.NSComparisonResult, which NSArray.sortUsingComparator maps to
 * -1, 0 or 1.
 */
package com.evvitro.games.lib.interop;

public abstract class NSComparator<T> {
    public abstract F.NSComparisonResult compare(T obj1, T obj2);
}
