/*
 * Holds a color as four float channels in alpha, red, green, blue order. Every constructor,
 * setter, copy and fromData takes them in that same order. A static counter rises once per
 * construction, and cpyPool fills the object returned by P.FC.next() rather than constructing one.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.P;
import com.evvitro.games.lib.interop.NSData;

/**
 *
 * 4 Single-precision channels (A R G B)
 *
 */
public class FloatColor
{
    /**
     * Both constructors reach the four-argument one, which is the only place this is incremented.
     */
    public static long count = 0;
    
    public float alpha;    // A
    public float red;      // R
    public float green;    // G
    public float blue;     // B
    
    public FloatColor()
    {
        this(0,0,0,0);
    }

    public FloatColor cpy()
    {
        return new FloatColor(alpha, red, green, blue);
    }
    public FloatColor cpyPool()
    {
        return P.FC.next().set(alpha, red, green, blue);
    }
    
    public FloatColor(float a, float r, float g, float b)
    {
        count++;
        alpha = a;
        red = r;
        green = g;
        blue = b;
    }
    
    public static FloatColor fromData(NSData data, IntRef inOutOffset)
    {
        // Java evaluates the arguments left to right, so the four floats are read in stored order
        // as alpha, red, green, blue, each call advancing the shared offset.
        return new FloatColor(data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset));
    }
    
    public FloatColor set(float a, float r, float g, float b)
    {
        alpha = a;
        red = r;
        green = g;
        blue = b;
        return this;
    }
    
    public FloatColor set(FloatColor c)
    {
        return set(c.alpha, c.red, c.green, c.blue);
    }
}
