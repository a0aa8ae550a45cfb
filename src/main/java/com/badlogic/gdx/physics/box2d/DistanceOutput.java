/*
 * Wraps a native distance result addressed by addr: the public constructor allocates it natively,
 * dispose frees it, and the getters read the distance, iteration count and points A and B from it.
 * The point getters copy through one static two-float buffer shared by every instance, which each
 * call overwrites before copying into the caller's vector.
 */
package com.badlogic.gdx.physics.box2d;

import com.badlogic.gdx.math.Vector2;

/** Ensure to call {@link #dispose()} after use to avoid memory leaks. */
public class DistanceOutput {
	private static float[] verts = new float[2];
	
	protected long addr;

	public DistanceOutput() {
		addr = newPolygonShape();
	}

	protected DistanceOutput (long addr) {
		this.addr = addr;
	}

	public void dispose () {
		jniDispose(addr);
	}
	
	public void getPointA(Vector2 pointA){
		jniGetPointA(addr,verts);
		pointA.x = verts[0]; pointA.y = verts[1];
	}
	
	public void getPointB(Vector2 pointB){
		jniGetPointB(addr,verts);
		pointB.x = verts[0]; pointB.y = verts[1];
	}
	
	public float getDistance(){
		return jniGetDistance(addr);
	}
	
	public int getIterations(){
		return jniGetIterations(addr);
	}

	private native long newPolygonShape ();

	private native void jniDispose (long addr);
	
	private native void jniGetPointA(long addr,float[] out);
	private native void jniGetPointB(long addr,float[] out);
	private native float jniGetDistance(long addr);
	private native int jniGetIterations(long addr);
}
