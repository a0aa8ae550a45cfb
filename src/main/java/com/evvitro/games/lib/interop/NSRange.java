/*
 * A plain pair of a start location and a length.
 */
package com.evvitro.games.lib.interop;

public class NSRange {
    public int location;
    public int length;

    public NSRange(int location, int length) {
        this.location = location;
        this.length = length;
    }
}
