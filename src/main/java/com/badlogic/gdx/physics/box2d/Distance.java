/*
 * Computes the distance between two shape children by unpacking a DistanceInput into native
 * arguments and writing the result into the native memory behind a DistanceOutput.
 */
package com.badlogic.gdx.physics.box2d;

public class Distance{

	public static void distance(DistanceOutput output, DistanceInput input){
		jniDistance(output.addr, input.proxyShapeA.addr, input.proxyIndexA, input.transformA.vals, input.proxyShapeB.addr, input.proxyIndexB, input.transformB.vals, input.useRadii);
	}
	
	private static native void jniDistance(long output, long shapeA, int indexA, float transformA[], long shapeB, int indexB, float transformB[], boolean useRadii);
}
