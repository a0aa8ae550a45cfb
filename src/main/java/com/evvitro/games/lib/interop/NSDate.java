/*
 * Static time helpers built on NSDateInst. now has offset 0 and so reports seconds since
 * referenceDate, while date1970 adds referenceDate back and so reports Unix seconds.
 */
package com.evvitro.games.lib.interop;

public class NSDate {
    static double referenceDate = 978307200.0d;
    
    public static NSDateInst now = new NSDateInst(0) ;
    public static NSDateInst date1970 = new NSDateInst(referenceDate);

    public static double timeIntervalSinceReferenceDate() {
       return now.timeIntervalSinceReferenceDate();
    }

    public static double NSTimeIntervalSince1970() {
        return date1970.timeIntervalSinceReferenceDate();
    }

    public static NSDateInst distantPast() {
        return new NSDateInst(-9.4608E08);
    }
}
