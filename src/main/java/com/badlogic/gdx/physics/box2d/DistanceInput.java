/*
 * Holds the shapes, child indices, transforms and radii flag that Distance.distance reads.
 */
package com.badlogic.gdx.physics.box2d;

public class DistanceInput {
	public Shape proxyShapeA;
	public Shape proxyShapeB;
	public int proxyIndexA, proxyIndexB;
	public Transform transformA;
	public Transform transformB;
	public boolean useRadii;
}
