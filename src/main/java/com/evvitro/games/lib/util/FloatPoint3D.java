/*
 * A mutable 3D float point. fromData reads it as three consecutive floats x, y, z, copy gives an
 * independent instance, and asArray exposes it through a reused array.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public class FloatPoint3D
{
    public float x;
    public float y;
    public float z;

    float[] val = new float[3];
    
    /**
     * Refills and returns the same array every call, so a previously returned array is
     * overwritten.
     */
    public float[] asArray()
    {
    	this.val[0] = x;
    	this.val[1] = y;
    	this.val[2] = z;
    	
    	return this.val;
    }

    public FloatPoint3D(float xx, float yy, float zz)
    {
        this.x = xx;
        this.y = yy;
        this.z = zz;
    }
    
    public static FloatPoint3D fromData(NSData data, IntRef inOutOffset)
    {
    	return new FloatPoint3D(data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset));
    }

    public FloatPoint3D copy()
    {
        return new FloatPoint3D(this.x, this.y, this.z);
    }
}
