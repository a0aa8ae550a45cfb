package com.evvitro.games.lib.interop;

import com.evvitro.games.lib.util.FloatPoint;

import java.util.Random;

/**
 * Stand-ins for C and Foundation helpers. The sizeof values match the byte counts NSData reads.
 */
public class F {
    public enum NSComparisonResult {
        NSOrderedAscending,
        NSOrderedSame,
        NSOrderedDescending
    }

    private static final Random random = new Random();

    /**
     * Never negative, so it is safe as a dividend for % and as an index.
     */
    public static int arc4random() {
        // The unsigned shift drops the sign bit, so -2 becomes 2147483647.
        return random.nextInt() >>> 1;
    }

    public static int sizeof(boolean value) {
        return 1;
    }

    public static int sizeof(byte value) {
        return 1;
    }

    /**
     * A Java char is 2 bytes.
     */
    public static int sizeof(char value) {
        return 2;
    }

    public static int sizeof(short value) {
        return 2;
    }

    public static int sizeof(int value) {
        return 4;
    }

    public static int sizeof(long value) {
        return 8;
    }

    public static int sizeof(float value) {
        return 4;
    }

    public static int sizeof(double value) {
        return 8;
    }

    /**
     * Two 4-byte floats, x and y.
     */
    public static int sizeof(FloatPoint value) {
        return 8;
    }

    /**
     * Two 4-byte ints, as saveToData writes them.
     */
    public static int sizeof(FixedPoint value) {
        return 8;
    }

    /**
     * Takes a C type name, for example sizeof("int") is 4.
     */
    public static int sizeof(String typeName) {
        switch (typeName) {
            case "BOOL":
                return 1;
            case "short":
                return 2;
            case "int":
            case "float":
                return 4;
            case "double":
                return 8;
        }
        // Any other name, such as "long", throws.
        throw new IllegalArgumentException(typeName);
    }
}
