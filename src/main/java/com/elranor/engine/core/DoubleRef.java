/*
 * Mutable double holder, 0 by default, that a callee can write for the caller.
 */
package com.elranor.engine.core;

public class DoubleRef {
	public double value = 0;

	public DoubleRef() {
	}

	public DoubleRef(double value) {
		this.value = value;
	}
}
