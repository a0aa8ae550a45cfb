/*
 * Single particle that also acts as its own template: create makes a new particle sharing the same
 * mesh and texture references. It holds position, a direction that serves as velocity, scale,
 * rotation and tint. update counts life down and age up and moves the position in x and y by
 * direction times delta. Drawing builds a model matrix from the base matrix, position plus
 * subPosition, a z rotation and scale, then draws the mesh; createFromFramegroup makes one
 * particle per frame of a frame group.
 */
package com.elranor.engine.particle;

import com.badlogic.gdx.math.Vector3;
import com.elranor.engine.core.G;
import com.elranor.engine.core.ISTUpdatable;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.ISTDrawable;
import com.elranor.engine.graphics.STMesh;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.interop.ObjectRef;
import com.evvitro.games.lib.texture.Frame;
import com.evvitro.games.lib.texture.FrameGroup;

public class STParticle   implements ISTDrawable, ISTUpdatable, ISTParticleSource {

	public float rotation = 0;
	public float age = 0;
	public float life = 0;
	public int id = 0;
	public STVector4 tint;
	public STVector3 scale;
	/**
	 * Scratch matrix reused by every draw of this particle so that drawing allocates nothing.
	 */
	GLKMatrix4 tmpMatrix = new GLKMatrix4();
	public ObjectRef<STMesh> meshRef;
	public STVector3 position, direction;
	public STVector3 subPosition;
	public IntRef textureRef;

	public STParticle(STMesh mesh) {
		init();
		meshRef = new ObjectRef<STMesh>(mesh);
	}
	
	public STParticle(ObjectRef<STMesh> meshRef) {
		init();
		this.meshRef = meshRef;
	}
	
	public STParticle(Frame frame) {
		init();
		STMesh mesh = new STMesh(frame);
		this.meshRef = new ObjectRef<STMesh>(mesh);
		// init has just assigned an empty IntRef; this replaces it with one holding the frame's
		// texture id.
		this.textureRef = new IntRef(frame.textureImage.image.textureID);
	}

	public void init() {
		textureRef = new IntRef();
		// Random per-particle index that the emitter uses into G.randomFloatValues, giving each
		// particle its own stable variation; nextInt keeps it below G.NUMBER_OF_RANDOM_NUMBER.
		id = M.rnd.nextInt(G.NUMBER_OF_RANDOM_NUMBER);
		position = new STVector3(0, 0, 0);
		direction = new STVector3(1, 0, 0);
		scale = new STVector3(1, 1, 1);
		tint = new STVector4(1, 1, 1, 1);
		subPosition = new STVector3(0, 0, 0);
	}

	


	public void AddForce(Vector3 vector) {
		// Forces build up in direction, which update uses as velocity.
		direction.add(vector);
		
	}

	/**
	 * Only age and tint are reset here; the emitter sets life, position, direction, rotation and
	 * scale.
	 */
	public void Reset() {
		age = 0.0f;
		tint.set(STColor.white);
	}



	@Override
	public STParticle create() {
		// The copy shares the same meshRef and textureRef objects, so changing a ref's value
		// affects every copy, while id and vectors are new.
		STParticle copy = new STParticle(meshRef);
		copy.textureRef = textureRef;
		return copy;
	}

	@Override
	public void update(float deltaTime) {
		// The emitter treats a particle with life at or below 0 as dead.
		life -= deltaTime;
		age += deltaTime;
		position.x += direction.x * deltaTime;
		// Only x and y are integrated; z stays where the emitter placed it.
		position.y += direction.y * deltaTime;
	}

	public String toString() {
		return id + "";
	}

	/**
	 * Draws with the caller's tint and ignores this particle's own tint, unlike the one-argument
	 * overload that the emitter uses for fading.
	 */
	@Override
	public void draw(GLKMatrix4 baseMatrix, STVector4 baseTint) {
		
		tmpMatrix.set(baseMatrix);

		// Translate, then rotate, then scale: the mesh is scaled and spun about its own origin
		// before being moved to its position.
		tmpMatrix.translate(position.x + subPosition.x, position.y + subPosition.y, position.z + subPosition.z);
		tmpMatrix.rotateZ(rotation);
		tmpMatrix.scale(scale);
		meshRef.value.draw(tmpMatrix, baseTint);

	}

	public void draw(GLKMatrix4 baseMatrix) {
		

		tmpMatrix.set(baseMatrix);

		tmpMatrix.translate(position.x + subPosition.x, position.y + subPosition.y, position.z + subPosition.z);
		tmpMatrix.rotateZ(rotation);
		tmpMatrix.scale(scale);
		meshRef.value.draw(tmpMatrix, tint);

	}
	
	public STMesh GetMesh() {
		return meshRef.value;
	}
	
	static public STParticle[] createFromFramegroup(FrameGroup frameGroup) {
		int frameCount = frameGroup.frameCount();
		STParticle[] array = new STParticle[frameCount];
		for(int i = 0; i < frameCount; i++) {
			array[i] = new STParticle(new STMesh(frameGroup.frameAtIndex(i)));
			// The id returned by load is stored as the texture; the emitter binds only its first
			// slot's texture for all particles.
			array[i].textureRef.value = frameGroup.frameAtIndex(i).textureImage.load();
		}
		return array;
	}

}
