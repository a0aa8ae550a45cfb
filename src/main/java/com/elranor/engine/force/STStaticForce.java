/*
 * Space warp that returns one fixed force whatever the position or velocity.
 */
package com.elranor.engine.force;

import com.elranor.engine.core.STVector3;

public class STStaticForce implements ISTSpaceWarp{
	private STVector3 force;
	
	public STStaticForce(STVector3 force) {
		this.force = force;
	}

	@Override
	public STVector3 GetForce(STVector3 position, STVector3 velocity) {
		// Returns the stored instance, so changes made to it alter every later result.
		return force;
	}
}
