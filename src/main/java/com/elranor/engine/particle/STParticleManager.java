/*
 * Keeps static registries of particle controllers and emitters, and drives them from one update
 * call and two draw calls. update steps every registered controller, then unregisters those that
 * flagged themselves released, then steps every registered emitter. preDraw and postDraw draw only
 * the emitters registered for that phase, with the identity matrix and STVector4.one tint.
 * Everything is static, so all callers share one set of lists.
 */
package com.elranor.engine.particle;

import com.elranor.engine.core.STVector4;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;

public class STParticleManager {

    /**
     * The phase chosen at registration picks which draw list, if any, also gets the emitter. None
     * means the manager updates it but never draws it.
     */
    public enum EmitterDrawPhase {
        None,
        PreDraw,
        PostDraw,
    }

    public static List<STParticleEmitterController> temporaryParticleEffects = new ArrayList<>();
    public static List<STParticleEmitterController> registeredEffects = new ArrayList<>();
    public static List<STParticleEmitter> registeredEmitters = new ArrayList<>();
    static List<STParticleEmitter> registeredEmittersPreDraw = new ArrayList<>();
    static List<STParticleEmitter> registeredEmittersPostDraw = new ArrayList<>();

    /**
     * Scratch list: filled while controllers update, emptied at the end of the same update.
     */
    public static List<STParticleEmitterController> releasedEffects = new ArrayList<>();

    /**
     * A temporary effect sits in both lists, so clearTemporaryEffects can drop it from the
     * registered effects later.
     */
    public static void registerParticleEffect(STParticleEmitterController controller, boolean temporary) {
        registeredEffects.add(controller);
        if (temporary) temporaryParticleEffects.add(controller);
    }


    /**
     * Only effects registered as temporary are removed; effects registered with temporary false
     * stay in the update list.
     */
    public static void clearTemporaryEffects() {
        for (STParticleEmitterController item : temporaryParticleEffects)
            unregisterParticleEffect(item);
        temporaryParticleEffects.clear();
    }

    public static void unregisterParticleEffect(STParticleEmitterController controller) {
        registeredEffects.remove(controller);
    }

    public static void unregisterAllParticleEffect() {
        registeredEffects.clear();
    }

    /**
     * An emitter registered twice is updated, and drawn, twice per frame, because lists allow
     * duplicates.
     */
    public static void registerParticleEmitter(STParticleEmitter emitter, EmitterDrawPhase phase) {
        registeredEmitters.add(emitter);
        if(phase == EmitterDrawPhase.PreDraw) registeredEmittersPreDraw.add(emitter);
        if(phase == EmitterDrawPhase.PostDraw) registeredEmittersPostDraw.add(emitter);
    }

    /**
     * Only the update list is changed here; the PreDraw and PostDraw lists keep the emitter.
     */
    public static void unregisterParticleEmitter(STParticleEmitter emitter) {
        registeredEmitters.remove(emitter);
    }


    public static void update(float dt) {

        for (STParticleEmitterController controller : registeredEffects) {
            controller.update(dt);
            if (controller.released) releasedEffects.add(controller);
        }

        // Removal waits until the loop above ends, since removing from an ArrayList while a
        // for-each walks it throws ConcurrentModificationException.
        for (STParticleEmitterController controller : releasedEffects) {
            unregisterParticleEffect(controller);
        }
        releasedEffects.clear();


        for (STParticleEmitter emitter : registeredEmitters)
            emitter.update(dt);


    }

    public static void preDraw(){

        for (STParticleEmitter emitter : registeredEmittersPreDraw)
            emitter.draw(GLKMatrix4.identity, STVector4.one);

    }

    public static void postDraw(){
        for (STParticleEmitter emitter : registeredEmittersPostDraw)
            emitter.draw(GLKMatrix4.identity, STVector4.one);

    }

}
