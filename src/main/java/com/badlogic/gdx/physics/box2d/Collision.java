/*
 * Tests whether two native Box2D shape children overlap under given transforms, passing shape
 * addresses and transform value arrays to native code.
 */
package com.badlogic.gdx.physics.box2d;

public class Collision {
	public static boolean testOverlap(Shape a, int indexA, Shape b, int indexB, Transform xfA , Transform xfB) {
		return jniTestOverlap(a.addr, indexA, b.addr, indexB, xfA.vals, xfB.vals);
	}
	
	private static native boolean jniTestOverlap (long shapeA, int indexA, long shapeB, int indexB, float[] transformA,
		float[] transformB);
}
