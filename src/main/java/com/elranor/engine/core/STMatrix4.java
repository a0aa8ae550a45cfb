/*
 * Extends libGDX Matrix4 with identity helpers, vector-based translate and scale, axis rotations
 * and multiplication copies, each returning STMatrix4 so calls can chain.
 */
package com.elranor.engine.core;

import com.badlogic.gdx.math.Matrix4;

public class STMatrix4 extends Matrix4 {

	private static final long serialVersionUID = 2992387516089351288L;
	/**
	 * Built once at class load; selfIdentity copies from it, so changing this shared matrix
	 * changes every later reset.
	 */
	public static STMatrix4 identity = STMatrix4.createIdentity();

	public STMatrix4() {
		super();
	}

	public STMatrix4(float[] values) {
		super(values);
	}

	public STMatrix4(Matrix4 mat) {
		super(mat);
	}

	public static STMatrix4 createIdentity() {
		STMatrix4 mat4 = new STMatrix4();
		mat4.idt();
		mat4 = mat4.set(mat4.idt());
		return mat4;
	}

	public STMatrix4 selfIdentity() {
		this.set(STMatrix4.identity);
		return this;
	}

	public STMatrix4 set(STMatrix4 other) {
		set(other.val);
		return this;
	}

	@Override
	public STMatrix4 set(Matrix4 mat) {
		set(mat.val);
		return this;
	}

	public STMatrix4 translate(STVector3 vector) {
		translate(vector.x, vector.y, vector.z);
		return this;
	}

	public STMatrix4 scale(STVector3 vector) {
		scale(vector.x, vector.y, vector.z);
		return this;
	}

	public STMatrix4 scale(float value) {
		scale(value, value, value);
		return this;
	}

	public STMatrix4 rotateX(float angle) {
		// libGDX Matrix4.rotate takes the angle in degrees and post-multiplies, so rotateX(90)
		// applies a quarter turn in the matrix's local frame.
		rotate(1f, 0f, 0f, angle);
		return this;
	}

	public STMatrix4 rotateY(float angle) {
		rotate(0f, 1f, 0f, angle);
		return this;
	}

	public STMatrix4 rotateZ(float angle) {
		rotate(0f, 0f, 1f, angle);
		return this;
	}

	public STMatrix4 getMultiplyRight(STMatrix4 other) {
		// Copies this first, so the result is this times other and neither input changes.
		STMatrix4 result = new STMatrix4(this);
		result.mul(other);
		return result;
	}

	// Like getMultiplyRight, but takes the result matrix from the object pool
	public STMatrix4 getMultiplyRightOpt(STMatrix4 other) {
		STMatrix4 result = STObjectPool.getNewMatrix();
		result.set(this).mul(other);
		return result;
	}

	public STMatrix4 getMultiplyLeft(STMatrix4 other) {
		// Returns other times this by swapping the operands of getMultiplyRight.
		return other.getMultiplyRight(this);
	}

	@Override
	public STMatrix4 translate(float x, float y, float z) {
		super.translate(x, y, z);
		return this;
	}

}
