/*
 * Float rectangle built from an origin and a size. Its static helpers return new rectangles and
 * leave their input unchanged: offset, scale, a containment test and a reader of four floats.
 */
package com.evvitro.games.lib.interop;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.util.FloatRect;

public class CGRect extends FloatRect {

	public CGRect()
	{
		super();
	}

	public CGRect( float xx, float yy, float ww, float hh )
	{
		super( xx, yy, ww, hh );
	}

	public static CGRect CGRectMake( float xx, float yy, float ww, float hh )
	{
		return new CGRect( xx, yy, ww, hh );
	}

	public static CGRect CGRectMake(NSData data, IntRef inOutOffset)
	{
		// Arguments are evaluated left to right, so the floats are read in the order x, y, width,
		// height, each one advancing the cursor.
		return new CGRect(data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset), data.getFloat(inOutOffset));
	}

	public static CGRect CGRectOffset( CGRect rect, float dx, float dy )
	{
		return new CGRect( rect.origin.x + dx, rect.origin.y + dy, rect.size.width, rect.size.height );
	}

	/**
	 * Scales origin and size alike.
	 */
	public static CGRect CGRectScale( CGRect rect, float scale )
	{
		return new CGRect( rect.origin.x * scale, rect.origin.y * scale, rect.size.width * scale, rect.size.height * scale );
	}

	/**
	 * Negative sizes are taken as extending left or down from the origin, as in CoreGraphics.
	 */
	public static boolean CGRectContainsRect( CGRect outer, CGRect inner )
	{
		// Compares normalized edges, and equal edges count as contained; for example, outer
		// (0,0,10,10) and inner (8,2,-3,4), which spans x 5..8 and y 2..6, gives true.
		return Math.min(inner.origin.x, inner.origin.x + inner.size.width) >= Math.min(outer.origin.x, outer.origin.x + outer.size.width)
				&& Math.min(inner.origin.y, inner.origin.y + inner.size.height) >= Math.min(outer.origin.y, outer.origin.y + outer.size.height)
				&& Math.max(inner.origin.x, inner.origin.x + inner.size.width) <= Math.max(outer.origin.x, outer.origin.x + outer.size.width)
				&& Math.max(inner.origin.y, inner.origin.y + inner.size.height) <= Math.max(outer.origin.y, outer.origin.y + outer.size.height);
	}

	@Override
	public CGRect copy()
	{
		return new CGRect( this.origin.x, this.origin.y, this.size.width, this.size.height );
	}
}
