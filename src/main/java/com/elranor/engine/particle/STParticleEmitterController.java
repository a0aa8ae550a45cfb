/*
 * Drives one particle emitter over time. Each update turns the rate and elapsed time into a
 * running particle count, has the emitter spawn the whole part of it at this controller's
 * position, and keeps the fraction for later frames. Once the lifetime has passed and the emitter
 * has no particles left, the controller stops itself. Drawing is passed straight to the emitter.
 */
package com.elranor.engine.particle;

import com.elranor.engine.core.ISTUpdatable;
import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.ISTDrawable;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class STParticleEmitterController extends STEntity implements ISTUpdatable, ISTDrawable {

    public String name;
    public STParticleEmitter emitter;

    public float startIteration = 0,
            stopIteration = 0,
            currentIteration = 0,
            rate = 0;

    public boolean paused = false;

    public float numberOfParticleNeed = 0;

    public boolean autoRelease = false, released =false;

    public STParticleEmitterController(String name, STParticleEmitter emitter, float rate, float lifetime) {
        super();
        this.name = name;
        this.emitter = emitter;
        this.rate = rate;
        // The lifetime is kept as stopIteration. A negative value spawns without end. Zero spawns
        // one burst of rate particles on the first update and then only waits for the emitter to
        // empty.
        this.stopIteration = lifetime;
    }

    @Override
    public void draw(GLKMatrix4 parentModelview, STVector4 parentTint) {
        emitter.draw(parentModelview, parentTint);
    }

    @Override
    public void update(float dt) {

        if (paused) return;

        // Finishing waits for the emitter's live particles to die out, not just for the lifetime
        // to pass. With autoRelease set, STParticleManager drops the controller after this update.
        if (stopIteration >= 0 && currentIteration > stopIteration && emitter.numberOfParticle == 0) {
            stop();
            if(autoRelease)released = true;
            return;
        }

        if ((stopIteration < 0 || currentIteration <= stopIteration)) {
            if (stopIteration == 0) {
                numberOfParticleNeed = rate;
            } else {
                // For example, rate 30 and dt 0.016 add 0.48 per frame, so a particle comes out
                // about every second or third frame.
                numberOfParticleNeed += rate * dt;
            }
        }
        if(numberOfParticleNeed >= 1){
            generate(numberOfParticleNeed);
            // Only the integer part is spent, so the fraction carries over: 1.44 spawns 1 and
            // keeps 0.44.
            numberOfParticleNeed -= (int)numberOfParticleNeed;
        }
        currentIteration += dt;
    }

    public void generate(float numberOfParticle)
    {
        emitter.position.set(position);
        emitter.generate((int)numberOfParticle);
    }

    public void play() {
        paused = false;
    }

    /**
     * Resets the clock and pauses. play() then resumes from iteration 0, which restarts the
     * lifetime.
     */
    public void stop() {
        currentIteration = 0;
        paused = true;
    }

    public void reset() {
        currentIteration = 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
