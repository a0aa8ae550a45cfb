/*
 * Writes values into an NSMutableData and reads them back in order through one IntRef cursor that
 * each read advances, so a test also checks where a read leaves the cursor. Other tests cover
 * NSNumber's conversions and equality across integer and floating values, and empty NSArray and
 * NSDictionary round trips through serialize and deserialize.
 */
package com.evvitro.games.lib.interop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranor.engine.core.IntRef;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The byte reader/writer, numbers and property-list collections of the interop library. */
public class InteropTest {
    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    @Test
    public void lengthPrefixedStringsReadBackAsWrittenAndKeepTheNextField() {
        NSMutableData data = new NSMutableData();
        data.appendString(repeat('a', 200));
        data.appendInt(7);
        data.appendString(repeat('b', 300));
        data.appendInt(8);
        IntRef cursor = new IntRef(0);
        assertEquals(repeat('a', 200), data.getStringAtIndex(cursor));
        assertEquals(7, data.getIntAtIndex(cursor));
        // The 300 characters read back as only the first 255, yet the next read still finds 8, so
        // the cursor ends on the following field however the length limit cut the text.
        assertEquals(repeat('b', 255), data.getStringAtIndex(cursor));
        assertEquals(8, data.getIntAtIndex(cursor));
    }

    @Test
    public void boundedStringReadsTakeTheirBytesAndBudget() {
        NSMutableData data = new NSMutableData();
        data.appendBytes((char) 3);
        data.appendBytes("abc".getBytes(StandardCharsets.UTF_8));
        data.appendInt(2);
        data.appendBytes("de".getBytes(StandardCharsets.UTF_8));
        data.appendBytes("fg;h".getBytes(StandardCharsets.UTF_8));
        IntRef cursor = new IntRef(0);
        IntRef remaining = new IntRef(15);
        // The budget drops by what each read consumes: 15 to 10 here, then 6 for "de" with its int
        // length, then 3 for "fg;" with its delimiter, leaving 1 for the byte 'h'.
        assertEquals("abc", data.getStringAtIndex(cursor, remaining));
        assertEquals(10, remaining.value);
        assertEquals("de", data.getLongStringAtIndex(cursor, remaining));
        assertEquals(4, remaining.value);
        assertEquals("fg", data.getStringTillChar(';', cursor, remaining));
        assertEquals(1, remaining.value);
        assertEquals('h', data.getByteAtIndex(cursor));
    }

    @Test
    public void twoArgumentGetBytesReadsTheFieldsWidth() {
        NSMutableData data = new NSMutableData();
        data.appendShort((short) 5);
        data.appendShort((short) 6);
        data.appendBytes(1L << 40);
        data.appendInt(9);
        IntRef cursor = new IntRef(0);
        // Only the first argument's type counts here, since it picks how many bytes are read. 1L
        // << 40 is 1099511627776, which would come back as 0 if the long were cut to 32 bits.
        assertEquals(5, data.getBytes((short) 0, cursor));
        assertEquals(6, data.getBytes((short) 0, cursor));
        assertEquals(1L << 40, data.getBytes(0L, cursor));
        assertEquals(9, data.getBytes(0, cursor));
    }

    @Test
    public void numbersKeepAllWidthsAndCompareTheSameBothWays() {
        NSNumber n = new NSNumber(2.5);
        // set replaces the value at every width, so after the 2.5 the double and float views both
        // show 3.
        n.set(3);
        assertEquals(3.0, n.doubleValue(), 0);
        assertEquals(3f, n.floatValue(), 0);
        assertEquals(new NSNumber(3), n);

        // Equality compares the full value, not a truncated one, and answers the same whichever
        // side calls equals.
        assertFalse(new NSNumber(2).equals(new NSNumber(2.5)));
        assertFalse(new NSNumber(2.5).equals(new NSNumber(2)));
        assertTrue(new NSNumber(2.0).equals(new NSNumber(2)));
    }

    @Test
    public void emptyCollectionsRoundTripEmpty() {
        NSArray<Object> array = new NSArray<Object>();
        array.deserialize(new NSArray<Object>().serialize());
        assertEquals(0, array.size());

        NSDictionary<Object, Object> dictionary = new NSDictionary<Object, Object>();
        dictionary.deserialize(new NSDictionary<Object, Object>().serialize());
        assertEquals(0, dictionary.count());
    }
}
