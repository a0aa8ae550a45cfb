/*
 * Mutable float holder that a callee can write for the caller.
 */
package com.elranor.engine.core;

public class FloatRef {
	public float value = 0;

	public FloatRef(float value) {
		this.value = value;
	}
}
