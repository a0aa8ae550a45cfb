/*
 * Holds a colour as four public floats in alpha, red, green, blue order, and derives new colours
 * from old ones by interpolation, fading, tinting, multiplication and mixing. The Mul and Mix
 * methods take a ColorMixType that picks how the result's alpha is formed, while the colour
 * channels always follow one formula. Each operation returns a new FloatColor and leaves its
 * inputs unchanged. fromData and ColorMixType.getFromData read the same values from an NSData
 * stream through a shared IntRef.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public class FloatColor {
    /**
     * Constructor arguments are alpha first, so this is alpha 1 with zero colour; transparentWhite
     * has white channels but alpha 0.
     */
    public static final FloatColor opaqueBlack = new FloatColor(1, 0, 0, 0);
    public static final FloatColor transparentBlack = new FloatColor(0, 0, 0, 0);
    public static final FloatColor transparentWhite = new FloatColor(0, 1, 1, 1);
    public static final FloatColor opaqueWhite = new FloatColor(1, 1, 1, 1);

    /**
     * Nothing here clamps channels, so products can leave the 0 to 1 range, e.g.
     * MulFloatColorScalar with b = 2.
     */
    public float alpha;
    public float red;
    public float green;
    public float blue;

    /**
     * Stored in data as byte codes; getItem maps 0 to 4 onto these constants and getValue returns
     * the same code.
     */
    public enum ColorMixType {

        cmZero(0),
        cmOne(1),
        cmMix(2),
        cmKeep(3),
        cmReplace(4);
        private final int value;

        private ColorMixType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public static ColorMixType getFromData(NSData data, IntRef index) {
            return getItem(data.getByte(index));
        }

        public static ColorMixType getItem(int i) {
            switch (i) {
                case 0:
                    return cmZero;
                case 1:
                    return cmOne;
                case 2:
                    return cmMix;
                case 3:
                    return cmKeep;
                case 4:
                    return cmReplace;
                // Any other code yields null, and passing null to the Mul or Mix methods throws
                // NullPointerException at their switch.
                default:
                    return null;
            }
        }
    };

    public FloatColor() {
        this(0,0,0,0);
    }

    public FloatColor copy()
    {
        return new FloatColor(alpha, red, green, blue);
    }

    public FloatColor(float alpha, float red, float green, float blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public static FloatColor FloatColorMake(float alpha, float red, float green, float blue) {
        return new FloatColor( alpha,  red,  green,  blue);
    }

    public static FloatColor FloatColorLerp(FloatColor f1, FloatColor f2, float t) {
        // Per-channel linear interpolation: t = 0 gives f1, t = 1 gives f2, and alpha 0 to 1 at t
        // = 0.25 gives 0.25; t outside 0..1 extrapolates.
        return new FloatColor( f1.alpha + (f2.alpha - f1.alpha) * t,  f1.red + (f2.red - f1.red) * t,  f1.green + (f2.green - f1.green) * t,  f1.blue + (f2.blue - f1.blue) * t);
    }

    public static FloatColor FadeFloatColor(FloatColor f1, float t) {
        // Alpha is scaled too, so t = 0.5 halves opacity as well; TintFloatColor keeps alpha.
        return new FloatColor( f1.alpha * t,  f1.red * t,  f1.green * t,  f1.blue * t);
    }

    public static FloatColor TintFloatColor(FloatColor f1, float t) {
        return new FloatColor( f1.alpha ,  f1.red * t,  f1.green * t,  f1.blue * t);
    }
    public static FloatColor MulFloatColorScalar(FloatColor a, float b, ColorMixType alphaMixType) {
        
        FloatColor result = new FloatColor( 0,  0,  0,  0);
        
        // For example, a.alpha 0.5 and b 2 give 0 for cmZero, 1 for cmOne, 0.5 for cmKeep, 2 for
        // cmReplace and 1 for cmMix.
        switch (alphaMixType) {
            case cmZero:
                result.alpha = 0;
                break;
            case cmOne:
                result.alpha = 1;
                break;
            case cmKeep:
                result.alpha = a.alpha;
                break;
            case cmReplace:
                result.alpha = b;
                break;
            case cmMix:
            default:
                result.alpha = a.alpha * b;
                break;
        }        
        
        result.red = a.red * b;
        result.green = a.green * b;
        result.blue = a.blue * b;
        
        return result;
    }
    public static FloatColor MulFloatColor(FloatColor a, FloatColor b, ColorMixType alphaMixType) {
        
        FloatColor result = new FloatColor( 0,  0,  0,  0);
        
        // Here cmReplace takes b's alpha and cmMix multiplies both alphas.
        switch (alphaMixType) {
            case cmZero:
                result.alpha = 0;
                break;
            case cmOne:
                result.alpha = 1;
                break;
            case cmKeep:
                result.alpha = a.alpha;
                break;
            case cmReplace:
                result.alpha = b.alpha;
                break;
            case cmMix:
            default:
                result.alpha = a.alpha * b.alpha;
                break;
        }        
        
        result.red = a.red * b.red;
        result.green = a.green * b.green;
        result.blue = a.blue * b.blue;
        
        return result;
    }

    public static FloatColor MixFloatColor(FloatColor a, FloatColor b, float t, ColorMixType alphaMixType) {
        
        FloatColor result = new FloatColor( 0,  0,  0,  0);
        
        switch (alphaMixType) {
            case cmZero:
                result.alpha = 0;
                break;
            case cmOne:
                result.alpha = 1;
                break;
            case cmKeep:
                result.alpha = a.alpha;
                break;
            case cmReplace:
                result.alpha = b.alpha;
                break;
            case cmMix:
            default:
                result.alpha = (a.alpha * (1 - t)) + (b.alpha * t);
                break;
        }        
        
        // Weighted average: t = 0 gives a and t = 1 gives b, so red 0.2 and 0.6 at t = 0.5 give
        // 0.4.
        result.red = (a.red * (1 - t)) + (b.red * t);
        result.green = (a.green * (1 - t)) + (b.green * t);
        result.blue = (a.blue * (1 - t)) + (b.blue * t);
        
        return result;
    }

    public static FloatColor fromData(NSData data, IntRef index) {
        // Java evaluates arguments left to right, so the floats are taken from the stream in
        // alpha, red, green, blue order.
        return FloatColorMake(data.getFloat(index), data.getFloat(index), data.getFloat(index), data.getFloat(index));
    }

}
