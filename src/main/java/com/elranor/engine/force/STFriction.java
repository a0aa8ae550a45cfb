/*
 * Computes the same velocity-opposing force as STAirFriction but does not implement ISTSpaceWarp.
 */
package com.elranor.engine.force;

import com.elranor.engine.core.STVector3;

public class STFriction{
	private float strength;
	
	public STFriction(float strength) {
		this.strength = strength * -1;
	}

	public STVector3 GetForce(STVector3 position, STVector3 velocity) {
		STVector3 vel = new STVector3(velocity);
		vel.scl(this.strength);
		return vel;
	}
	
}
