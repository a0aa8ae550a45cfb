/*
 * Checks STUtil's random ranges, byte-string parsing and compression, and two small stateful
 * helpers: a 2D quake movement and a segment counter that saves and loads through NSMutableData.
 */
package com.evvitro.games.lib.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.NSMutableData;

import org.junit.Test;

import java.util.Arrays;
import java.util.zip.DataFormatException;

public class UtilTest {
    @Test
    public void randomValuesSpanTheirRange() {
        // Minimums start at 1 and maximums at -1 or 0, so the first sample replaces them.
        float fMin = 1, fMax = -1, ufMax = 0;
        double dMin = 1, dMax = -1, udMax = 0;
        for (int i = 0; i < 2000; i++) {
            fMin = Math.min(fMin, STUtil.randomSignedFloat());
            fMax = Math.max(fMax, STUtil.randomSignedFloat());
            dMin = Math.min(dMin, STUtil.randomSignedDouble());
            dMax = Math.max(dMax, STUtil.randomSignedDouble());
            ufMax = Math.max(ufMax, STUtil.randomFloat());
            udMax = Math.max(udMax, STUtil.randomDouble());
        }
        // Only the double maximum must stay strictly below 1. With 2000 samples, missing the outer
        // half of a range is very unlikely.
        assertTrue(fMin >= -1 && fMin < -0.5f && fMax <= 1 && fMax > 0.5f);
        assertTrue(dMin >= -1 && dMin < -0.5 && dMax < 1 && dMax > 0.5);
        assertTrue(ufMax <= 1 && ufMax > 0.75f && udMax < 1 && udMax > 0.75);
    }

    @Test
    public void ampersandSegmentIsOneByte() {
        // "##" separates segments. A segment starting with & becomes the one byte its number
        // gives, hex 0x42 or decimal 7, and the others give their characters.
        assertArrayEquals(new byte[] {'A', 0x42, 'C', 'D', 7}, STUtil.StringByteArray("A##&0x42##CD##&7"));
    }

    /**
     * The timeout fails the test if decompressing cut data never returns.
     */
    @Test(timeout = 10000)
    public void truncatedCompressedDataIsRejected() throws Exception {
        byte[] packed = STUtil.compress("level 1 solved, level 2 solved, level 3 open".getBytes("UTF-8"));
        assertEquals("level 1 solved, level 2 solved, level 3 open", new String(STUtil.decompress(packed), "UTF-8"));
        try {
            STUtil.decompress(Arrays.copyOf(packed, packed.length / 2));
            fail("truncated data decompressed");
        } catch (DataFormatException expected) {
        }
    }

    @Test
    public void quakeEasesFromThePreviousTarget() {
        STQuakeMovement2D quake = new STQuakeMovement2D(10, 1);
        // The first half step reports false, and after the second, newOffset holds this cycle's
        // target.
        assertFalse(quake.iterateByDelta(0.5f));
        quake.iterateByDelta(0.5f);
        CGPoint first = quake.newOffset.copy();
        // A new cycle starts at the previous target and heads for a new one.
        quake.iterateByDelta(1.0f);
        assertEquals(first.x, quake.offset.x, 1e-4f);
        assertEquals(first.y, quake.offset.y, 1e-4f);
        assertTrue(Math.abs(quake.newOffset.x - first.x) + Math.abs(quake.newOffset.y - first.y) > 1);
    }

    @Test
    public void segmentatorLoadsASaveWithMoreSegments() {
        STSegmentator saved = new STSegmentator(5, 0, 10);
        saved.incrementSegment(4);
        NSMutableData data = new NSMutableData();
        saved.saveToData(data);
        STSegmentator loaded = new STSegmentator(2, 0, 1);
        // Loading takes the saved segment count: segment 4 exists and holds 10 even though this
        // segmentator was built with 2, and reset clears it to 0.
        loaded.loadFromData(data, new IntRef());
        assertEquals(10, loaded.valueForSegment(4), 0);
        loaded.resetAllSegments();
        assertEquals(0, loaded.valueForSegment(4), 0);
    }
}
