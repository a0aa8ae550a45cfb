/*
 * Produces a new particle, used by emitters to fill their slots.
 */
package com.elranor.engine.particle;

public interface ISTParticleSource {
	public STParticle create();
}
