/*
 * Float point with factories and a reader; fromData reads two floats from the shared cursor, x
 * first and then y.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.util.FloatPoint;

public class CGPoint extends FloatPoint
{
    public CGPoint()
    {
        super();
    }

    public CGPoint(float x, float y)
    {
        super(x, y);
    }

    public static CGPoint CGPointMake(float x, float y)
    {
        return new CGPoint(x, y);
    }

    /**
     * A new point on every call, so callers may change it freely.
     */
    public static CGPoint CGPointZero()
    {
        return new CGPoint(0, 0);
    }

    @Override
    public CGPoint copy()
    {
        return new CGPoint(this.x, this.y);
    }

    public static CGPoint fromData(NSData data, IntRef inOutOffset)
    {
        // Java evaluates arguments left to right, so the first float read becomes x and the second
        // becomes y.
        return new CGPoint(data.getFloat(inOutOffset), data.getFloat(inOutOffset));
    }
}
