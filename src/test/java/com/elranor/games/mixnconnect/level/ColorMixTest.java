/*
 * Each row lists two primaries and their expected mix; both managers must give the same result for
 * red with blue, yellow with blue and red with yellow.
 */
package com.elranor.games.mixnconnect.level;

import static org.junit.Assert.assertEquals;

import com.elranor.engine.core.STColor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The mixing rules of both colour managers: epic 1 mixes with V1, every other epic with V2. */
@RunWith(RobolectricTestRunner.class)
public class ColorMixTest {
    @Test
    public void bothManagersMixThePrimariesAlike() {
        STColor[][] mixes = {
                {ColorManagerV2.clrRed, ColorManagerV2.clrBlue, ColorManagerV2.clrPurple},
                {ColorManagerV2.clrYellow, ColorManagerV2.clrBlue, ColorManagerV2.clrGreen},
                {ColorManagerV2.clrRed, ColorManagerV2.clrYellow, ColorManagerV2.clrOrange}};
        for (STColor[] mix : mixes) {
            // Colours are compared as RGB strings, so the check is by value; for example red plus
            // blue from V1 must print the same as V2's purple.
            String expected = ColorManagerV2.ColorToRGBString(mix[2]);
            STColor[] inputs = {mix[0], mix[1]};
            assertEquals(expected, ColorManagerV2.ColorToRGBString(ColorManagerV2.getMixColor(inputs)));
            assertEquals(expected, ColorManagerV2.ColorToRGBString(ColorManagerV1.getMixColor(inputs)));
        }
    }
}
