/*
 * Contract for an updatable object that has a position, rotation, scale, direction and pivot. It
 * offers absolute setters, some in both vector and component form, and relative Translate, Rotate,
 * Scale and Move operations. Both setRotation and SetRotation exist, with different parameters.
 */
package com.elranor.engine.core;

public interface ISTEntity extends ISTUpdatable{

	public abstract void setRotation(float ax, float ay, float az);

	public abstract void setScale(float x, float y, float z);

	public abstract void Scale(STVector3 scale);

	public abstract void Move(float s);

	public abstract void Translate(STVector3 dv);

	public abstract void Translate(float x, float y, float z);

	public abstract void Rotate(STVector3 dv);

	public abstract void
			Rotate(float pitchX, float yawY, float rollZ);

	public abstract void SetPosition(STVector3 position);

	public abstract void SetPosition(float x, float y, float z);

	public abstract void SetRotation(STVector3 position);

	public abstract void SetDirection(STVector3 dir);

	public abstract void SetPivot(STVector3 p);

	public abstract void SetScale(STVector3 p);

	public abstract void SetPivot(float x, float y, float z);

	public abstract void SetDirection(float x, float y, float z);
	
}
