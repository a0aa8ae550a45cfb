/*
 * Represents a time as the current clock plus a fixed offset in seconds, measured from
 * NSDate.referenceDate.
 */
package com.evvitro.games.lib.interop;

public class NSDateInst {
    public double offset = 0;
    public NSDateInst(double offset) {
        this.offset = offset;
    }

    public double timeIntervalSinceReferenceDate() {
        double time = System.currentTimeMillis();
        // For example, at 1,000,000,000,000 ms with offset 0 this gives 1e9 − 978307200 =
        // 21,692,800 seconds.
        return (time / 1000.0d) - NSDate.referenceDate + offset;
    }
    /**
     * Uses NSDate.date1970, so the result does not depend on this instance's offset.
     */
    public double NSTimeIntervalSince1970() {
        return NSDate.date1970.timeIntervalSinceReferenceDate();
    }

    public NSDateInst distantPast() {
        return new NSDateInst(offset + -9.4608E08);
    }
}
