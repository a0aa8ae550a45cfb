/*
 * Returns a new particle made by create() on a stored template picked at random, weighted by how
 * many times each template was added.
 */
package com.elranor.engine.particle;

import com.elranor.engine.core.M;

import java.util.ArrayList;
import java.util.List;

public class STParticleSource implements ISTParticleSource
{
    List<STParticle> particles = new ArrayList<>();

    /**
     * The same reference is added count times, which gives the weight: A added 3 times and B once
     * gives A three chances in four.
     */
    public void addParticle(STParticle particle, int count) {
        for (int i = 0; i < count; i++)
            particles.add(particle);
    }

    @Override
    public STParticle create()
    {
        return particles.get(M.rnd.nextInt(particles.size())).create();
    }
}
