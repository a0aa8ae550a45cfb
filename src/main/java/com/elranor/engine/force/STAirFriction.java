/*
 * Space warp whose force opposes the velocity and grows in proportion to it.
 */
package com.elranor.engine.force;

import com.elranor.engine.core.STVector3;

public class STAirFriction implements ISTSpaceWarp {
	private float strength;
	
	public STAirFriction(float strength) {
		// Stored negated so GetForce returns -strength times velocity: strength 0.5 and velocity
		// (2,0,0) give (-1,0,0).
		this.strength = strength * -1;
	}

	@Override
	public STVector3 GetForce(STVector3 position, STVector3 velocity) {
		STVector3 vel = new STVector3(velocity);
		vel.scl(this.strength);
		return vel;
	}
}
