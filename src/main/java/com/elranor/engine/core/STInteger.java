/*
 * Boxes one mutable int so every holder sees in-place changes.
 */
package com.elranor.engine.core;

public class STInteger {
	public int value;

	public STInteger(int value) {
		this.value = value;
	}
}
