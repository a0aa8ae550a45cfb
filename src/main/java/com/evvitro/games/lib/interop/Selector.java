package com.evvitro.games.lib.interop;

/**
 * Comparison selector; performOn returns an F.NSComparisonResult.
 */
public interface Selector {
    /**
     * Both objects are passed in call order, and the result comes back untyped as Object.
     */
    Object performOn(Object obj1, Object obj2);
}
