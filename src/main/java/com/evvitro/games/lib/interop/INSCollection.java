/*
 * A collection that filters its own contents by an NSPredicate, with no return value.
 */
package com.evvitro.games.lib.interop;

public interface INSCollection<T> {
    void filterUsingPredicate(NSPredicate predicate);
}
