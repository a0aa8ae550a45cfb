/*
 * Holds an entity's pivot, position, rotation, scale and direction, and turns them into a
 * transformation matrix only when asked. Every setter and mutator writes into the existing vectors
 * and raises dirty, and GetTransformation then rebuilds the cached matrix once and clears the
 * flag. Within this class direction is read only by Move.
 */
package com.elranor.engine.core;

import com.evvitro.games.lib.interop.GLKMatrix4;

public class STEntity implements ISTEntity {
	public STVector3 pivot = null;
	public STVector3 position = null;
	public STVector3 rotation = null;
	public STVector3 scale = null;
	public STVector3 direction = null;
	protected GLKMatrix4 addTrans = null;
	public GLKMatrix4 tmpMatrix = null;

	/**
	 * Writing the public vectors directly, or through the vector getPosition returns, skips this
	 * flag, so set it too or GetTransformation returns a stale matrix.
	 */
	public boolean dirty = false;
	protected boolean matrixDirty = false;

	private GLKMatrix4 transformation;

	public STEntity() {

		pivot = new STVector3(0, 0, 0);
		position = new STVector3(0, 0, 0);
		rotation = new STVector3(0, 0, 0);
		scale = new STVector3(1, 1, 1);
		direction = new STVector3(1, 0, 0);

		// Identity already fits the defaults of zero position, rotation and pivot with unit scale,
		// which is why dirty can start false.
		transformation = GLKMatrix4.GLKMatrix4Identity();
		addTrans = GLKMatrix4.GLKMatrix4Identity();
		tmpMatrix = new GLKMatrix4();

	}

	public GLKMatrix4 GetTransformation() {
		if (dirty)
			ComputeTransformation();
		// Returns the cached instance itself, so a caller that changes it alters the entity's
		// matrix until the next rebuild.
		return transformation;
	}

	private void ComputeTransformation() {

		transformation.selfIdentity();

		transformation.translate(position);
		// Only rotation.z enters the matrix; the x and y rotation values are stored but never used
		// here.
		transformation.rotateZ(rotation.z);
		transformation.scale(scale);
		transformation.translate(pivot.getScale(-1.0f));

		dirty = false;

	}

	@Override
	public void update(float delta) {

	}

	@Override
	public void SetPivot(STVector3 value) {
		pivot.set(value);
		dirty = true;
	}

	@Override
	public void SetPosition(STVector3 value) {
		position.set(value);
		dirty = true;
	}

	@Override
	public void SetRotation(STVector3 value) {
		rotation.set(value);
		dirty = true;
	}

	@Override
	public void SetScale(STVector3 value) {
		scale.set(value);
		dirty = true;
	}

	@Override
	public void Translate(STVector3 value) {
		position.add(value);
		dirty = true;
	}

	@Override
	public void Rotate(STVector3 value) {
		rotation.add(value);
		dirty = true;
	}

	@Override
	public void Rotate(float yaw, float pitch, float roll) {
		rotation.add(yaw, pitch, roll);
		dirty = true;
	}

	@Override
	public void Scale(final STVector3 value) {
		// Combines with the current scale through scl instead of replacing it as SetScale does.
		this.scale.scl(value);
		dirty = true;
	}

	public void Scale(final float x, final float y, final float z) {
		this.scale.scl(x, y, z);
		dirty = true;
	}

	@Override
	public void SetDirection(final STVector3 value) {
		direction.set(value);
		dirty = true;
	}

	@Override
	public void Move(float amount) {
		// Moves position along direction, leaving direction itself unchanged.
		position.mulAdd(direction, amount);
		// With the default direction (1,0,0), Move(5) from the origin leaves position at (5,0,0).
		dirty = true;
	}

	@Override
	public void SetPivot(final float x, final float y, final float z) {
		pivot.set(x, y, z);
		dirty = true;
	}

	@Override
	public void SetPosition(final float x, final float y, final float z) {
		position.set(x, y, z);
		dirty = true;
	}

	@Override
	public void setRotation(final float x, final float y, final float z) {
		rotation.set(x, y, z);
		dirty = true;
	}

	@Override
	public void setScale(final float x, final float y, final float z) {
		this.scale.set(x, y, z);
		dirty = true;
	}

	public void setScale(float value) {
		this.scale.set(value, value, value);
		dirty = true;
	}

	@Override
	public void SetDirection(final float x, final float y, final float z) {
		direction.set(x, y, z);
		dirty = true;
	}

	public STVector3 getPosition() {
		return position;
	}

	@Override
	public void Translate(final float x, final float y, final float z) {
		position.add(x, y, z);
		dirty = true;
	}

}
