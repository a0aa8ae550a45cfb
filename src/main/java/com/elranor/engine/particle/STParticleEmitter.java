/*
 * Fixed-size particle pool. The constructor allocates empty slots, and one of the init overloads
 * must fill them before clear, generate, update or draw, which touch every slot. generate respawns
 * dead particles through ResetParticle, which randomizes speed, direction, spawn position, life
 * and rotation from the emitter settings. update applies scale and spin curves, the optional space
 * warp and gravity, then moves each live particle, while draw sets blending from renderType, binds
 * the first particle's texture and draws live particles with alpha faded in and out.
 * numberOfParticle counts live particles and gates drawing.
 */
package com.elranor.engine.particle;

import android.opengl.GLES20;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.force.ISTSpaceWarp;
import com.elranor.engine.graphics.ISTDrawable;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.util.STUtil;

public class STParticleEmitter extends STEntity implements ISTDrawable {

	/**
	 * RT_BLEND uses premultiplied-alpha blending, RT_ADD adds colors, and RT_SUB subtracts them
	 * with a reverse-subtract equation.
	 */
	public static final int RT_BLEND = 0;
	public static final int RT_ADD = 1;
	public static final int RT_SUB = 2;
	static STVector4 scratchVector = STVector4.newOne();

	public ASTParticleHive particleHive;
	public int renderType = RT_BLEND;
	public int numberOfParticle = 0;
	public int maxNumberOfParticle = 0;

	/**
	 * growFor is the age in seconds over which scale ramps up from 0; goneFrom is the remaining
	 * life below which scale shrinks toward 0.
	 */
	public float growFor = 0;
	public float goneFrom = 0;

	/**
	 * Same thresholds as growFor and goneFrom, but applied in draw to alpha instead of scale.
	 */
	public float fadeFor = 0;
	public float fadeFrom = 0;

	/**
	 * Extra scale added per second of particle age.
	 */
	public float grow = 0;

	protected STParticle[] particles = null;

	ISTSpaceWarp spaceWarp = null;


	public String name;
	public STVector3 emitDirection = new STVector3(0, 0, 0);       // direction in which particles are emitted default(0,0,0) == random dir
	public float emitDirectionSpreadAngle = 0;      // spread angle, the angle which limit particle dir to set dir

	public float particleLife = 1, particleLifeVariation = 0, particleLifeOffsetVariation = 0;
	public float particleScale = 1, particleScaleVariation = 0;
	public float particleSpeed = 0, particleSpeedVariation = 0;
	public float particleRotation = 0, particleRotationVariation = 0, particleSpining = 0, particleSpiningVariation = 0;
	public float particleSpawnSpread = 0;
	/**
	 * Scales the per-particle random value that multiplies the space-warp force.
	 */
	public float particleForceMultiplierVariant = 0;
	public STVector4 globalTint;

	public STVector3 gravity = new STVector3(0, 0, 0);

	public STParticleEmitter(String name, int maxNumberOfParticle) {
		super();
		this.name = name;
		this.globalTint = STVector4.newOne();
		this.maxNumberOfParticle = maxNumberOfParticle;
		this.particles = new STParticle[maxNumberOfParticle];
	}

	public void clear() {
		for (int i = 0, l = particles.length; i < l; ++i) {
			ResetParticle(particles[i]);
			particles[i].life = 0; // we always reset life;
			particles[i].age = 0;
		}
	}

	public void init(final STParticle psrc) {
		for (int i = 0, l = particles.length; i < l; ++i) {
			particles[i] = psrc.create();
			ResetParticle(particles[i]);
			particles[i].life = 0; // we always reset life;
			particles[i].age = 0;
		}
	}

	public void init(final STParticleSource psrc) {
		for (int i = 0, l = particles.length; i < l; ++i) {
			particles[i] = psrc.create();
			ResetParticle(particles[i]);
			particles[i].life = 0; // we always reset life;
			particles[i].age = 0;
		}
	}

	public void init(final STParticle[] psrc) {
		for (int i = 0, l = particles.length; i < l; ++i) {
			// Each slot copies a randomly chosen template, so one emitter can mix several frames;
			// psrc must not be empty.
			particles[i] = psrc[G.getNextRandomInt() % psrc.length].create();
			ResetParticle(particles[i]);
			particles[i].life = 0; // we always reset life;
			particles[i].age = 0;
		}
	}

	/**
	 * Respawns up to freq dead slots in array order; for example freq 3 with 5 dead slots revives
	 * the first 3. freq below 1 revives none, and the count includes both revived and still-living
	 * particles.
	 */
	public void generate(int freq) {
		numberOfParticle = 0;
		for (STParticle particle : particles) {
			if (freq >= 1 && particle.life <= 0) {
				ResetParticle(particle);
				freq--;
			}

			if (particle.life > 0)
				numberOfParticle++;

		}
	}

	@Override
	public void update(float deltaTime) {
		super.update(deltaTime);
		numberOfParticle = 0;
		for (STParticle particle : particles) {
			if (particle.life > 0.0f) {

				computeScaleAndRotation(particle);
				if (spaceWarp != null)
					particle.AddForce(spaceWarp.GetForce(this.position, particle.direction)
							.scl((G.randomFloatValues[particle.id] * this.particleForceMultiplierVariant + 1) * deltaTime));
				// A new vector is scaled, so gravity itself is left unchanged from frame to frame.
				particle.AddForce(new STVector3(gravity).scl(deltaTime));
				// Called once per live particle just before it moves, without the particle being
				// passed.
				beforeParticleUpdate();
				particle.update(deltaTime);
				numberOfParticle++;
			}
		}
	}

	protected void beforeParticleUpdate() {
	}

	private void computeScaleAndRotation(STParticle particle) {
		// Fade-out takes precedence over fade-in; example: base scale 1, no variation or grow,
		// goneFrom 0.5 and life 0.25 give scale 0.5.
		if (particle.life < goneFrom) {
			float current = particle.life / goneFrom * (particleScale + G.randomFloatValues[particle.id] * particleScaleVariation + grow * particle.age);
			particle.scale.set(current);
		}
		else if (particle.age < growFor) {
			float current = particle.age / growFor * (particleScale + G.randomFloatValues[particle.id] * particleScaleVariation + grow * particle.age);
			particle.scale.set(current);
		}
		else {
			float current = (particleScale + G.randomFloatValues[particle.id] * particleScaleVariation + grow * particle.age);
			particle.scale.set(current);
		}
		// Rotation advances by a fixed step on each call, not scaled by deltaTime.
		particle.rotation += (particleSpining + G.randomFloatValues[particle.id] * particleSpiningVariation);
	}

	public void ResetParticle(STParticle p) {
		p.Reset();

		p.tint.set(globalTint);
		float current_speed = particleSpeed + particleSpeedVariation * G.getNextRandomFloat();
		// An all-zero emitDirection means each particle gets a random direction; otherwise the set
		// direction is turned about z by -spread/2 plus spread times a random float.
		if (emitDirection.x == 0 && emitDirection.y == 0 && emitDirection.z == 0) {
			p.direction.set(new STVector3(G.getNextRandomDirection()));
		}
		else {
			p.direction.set(emitDirection);
			p.direction.rotate(-emitDirectionSpreadAngle / 2.0f + emitDirectionSpreadAngle * STUtil.getCachedRandomFloat(), 0, 0, 1);
		}

		// Direction becomes velocity; a non-unit emitDirection also multiplies the speed by its
		// length.
		p.direction.scl(current_speed);
		p.position.set(this.position);
		if (particleHive != null)
			p.position.add(particleHive.getRandomPoint());
		// Offsets x and y by (random - 0.5) * particleSpawnSpread; z is left as set.
		p.position.add((G.getNextRandomFloat() + -0.5f) * particleSpawnSpread,
				(G.getNextRandomFloat() + -0.5f) * particleSpawnSpread, 0);

		p.life = particleLife + particleLifeVariation * G.getNextRandomFloat();
		p.rotation = particleRotation + particleRotationVariation * G.getNextRandomFloat();
		// Sets the spawn scale right away, and also adds one spin step to the rotation just set.
		computeScaleAndRotation(p);
	}

	@Override
	public void draw(GLKMatrix4 matrix, STVector4 tint) {
		// numberOfParticle comes from the last update or generate; at zero the GL work is skipped,
		// but blend state is still restored below.
		if (numberOfParticle > 0) {
			switch (renderType) {
				case RT_BLEND:
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
					break;
				case RT_ADD:
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
					break;
				case RT_SUB:
					GLES20.glBlendEquation(GLES20.GL_FUNC_REVERSE_SUBTRACT);
					GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE);
					break;
			}
			// Only the first particle's texture is bound, so all slots are drawn with it;
			// G.currentTexture caches the last bound id to skip redundant binds.
			if (G.currentTexture != particles[0].textureRef.value) {
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, particles[0].textureRef.value);
				G.currentTexture = particles[0].textureRef.value;
			}
			if (matrix != null)
				tmpMatrix.set(matrix);
			else
				tmpMatrix.set(STMatrix4.identity);
			for (STParticle p : particles) {
				// Particles with zero or negative scale are skipped, which covers those still
				// growing in from age 0.
				if (p.scale.x <= 0) continue;
				if (p.life <= 0) continue;
				float coef = 1;
				// Fade-out takes precedence over fade-in; example: fadeFrom 0.5 and life 0.1 give
				// coef 0.2, so alpha is 0.2 times globalTint.w.
				if (p.life < fadeFrom)
					coef = p.life / fadeFrom;
				else if (p.age < fadeFor)
					coef = p.age / fadeFor;
				p.tint.w = globalTint.w * coef;
				p.draw(tmpMatrix);
			}
		}
		// Restores the default equation and function after every draw, so an RT_ADD or RT_SUB
		// setting does not leak to later drawables.
		GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Passing null detaches the warp, since update checks for null.
	 */
	public void AttachSpaceWarp(ISTSpaceWarp spaceWarp) {
		this.spaceWarp = spaceWarp;
	}


	public String toString() {
		return this.name;
	}

}
