/*
 * Contract for a field that yields a force vector from a position and a velocity.
 */
package com.elranor.engine.force;

import com.elranor.engine.core.STVector3;

public interface ISTSpaceWarp {
	public STVector3 GetForce(STVector3 position, STVector3 velocity);
}
