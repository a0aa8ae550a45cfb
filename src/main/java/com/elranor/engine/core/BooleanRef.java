/*
 * Mutable boolean holder that a callee can set and the caller reads back afterwards.
 */
package com.elranor.engine.core;

public class BooleanRef {
	public boolean value = false;

	public BooleanRef(boolean value) {
		this.value = value;
	}
}
