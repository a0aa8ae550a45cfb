/*
 * Stores a rectangle as an origin point plus a size. fromData reads x, y, width, height in that
 * order, and asArray returns the same four values in a per-instance array refilled on each call.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public class FloatRect {
	public FloatPoint origin;
	public FloatSize size;
	public float[] val = new float[4];
	
	public float[] asArray()
	{
		this.val[0] = origin.x;
		this.val[1] = origin.y;
		this.val[2] = size.width;
		this.val[3] = size.height;
		return this.val;
	}

	public FloatRect()
	{
		this.origin = new FloatPoint(0,0);
		this.size = new FloatSize(0,0);
	}

	public FloatRect( float xx, float yy, float ww, float hh )
	{
		this.origin = new FloatPoint( xx, yy );
		this.size = new FloatSize ( ww, hh );
	}

	/**
	 * Updates the existing origin and size objects in place, so references taken from them earlier
	 * see the new values.
	 */
	public FloatRect set( float xx, float yy, float ww, float hh )
	{
		this.origin.set( xx, yy );
		this.size.set ( ww, hh );
		return this;
	}
	    
    public static FloatRect fromData(NSData data, IntRef inOutOffset)
    {
    	return new FloatRect(data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset ));
    }
    
    public FloatRect copy()
    {
    	// Builds new origin and size objects, so the copy shares no state with this rectangle.
    	return new FloatRect( this.origin.x, this.origin.y, this.size.width, this.size.height );
    }
}
