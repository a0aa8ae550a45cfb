/*
 * Abstract source of random spawn offsets, added by the emitter to each respawned particle's
 * position.
 */
package com.elranor.engine.particle;

import com.elranor.engine.core.STVector2;

public abstract  class ASTParticleHive {

	public abstract STVector2 getRandomPoint();
}
