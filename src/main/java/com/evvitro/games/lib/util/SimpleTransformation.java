/*
 * Holds a position, a scale and a rotation. The constructor stores each point's copy() result, and
 * the shared identity instance has zero offset, unit scale and zero rotation.
 */
package com.evvitro.games.lib.util;

import com.evvitro.games.lib.interop.CGPoint;

public class SimpleTransformation {

	public CGPoint position;
	public CGPoint scale;
	public float rotation;
	public SimpleTransformation(CGPoint p, CGPoint s, float r){
		position = p.copy();
		scale = s.copy();
		rotation = r;
	}
	
	static public SimpleTransformation identitySimpleTransformation = new SimpleTransformation(new CGPoint(0.0f, 0.0f), new CGPoint(1.0f, 1.0f), 0.0f);
}
