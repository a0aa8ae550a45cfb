/*
 * Emitter subclass that builds its base from name and capacity only, and resets particles exactly
 * as the base emitter does.
 */
package com.elranor.engine.particle;

public class STParticleSprayEmitter extends STParticleEmitter
{

    public STParticleSprayEmitter(String name, STParticle model, int capacity, float verticalRange) {
        super(name, capacity);
    }

    @Override
    public void ResetParticle(STParticle particle) {
        super.ResetParticle(particle);

    }
}
