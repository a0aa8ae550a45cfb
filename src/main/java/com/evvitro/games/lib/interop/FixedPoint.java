/*
 * Integer point that moves to and from binary data as two ints. Reading and writing both use the
 * order x then y, so saved data reads back unchanged.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;

/**
 * Integer point stored as two 4-byte ints, x then y.
 */
public class FixedPoint {
    public int x;
    public int y;

    public FixedPoint() {
    }

    public FixedPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public FixedPoint set(FixedPoint p) {
        this.x = p.x;
        this.y = p.y;
        return this;
    }

    public static FixedPoint fromData(NSData data, IntRef inOutOffset) {
        // The argument order sets the read order: x first, then y, each read advancing the cursor
        // by one int.
        return new FixedPoint(data.getInt(inOutOffset), data.getInt(inOutOffset));
    }

    public static FixedPoint FixedPointMake(NSData data, IntRef inOutOffset) {
        return fromData(data, inOutOffset);
    }

    public void saveToData(NSMutableData data) {
        data.appendInt(this.x);
        data.appendInt(this.y);
    }
}
