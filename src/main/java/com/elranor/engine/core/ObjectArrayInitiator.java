/*
 * Callback that builds the element for a given array position.
 */
package com.elranor.engine.core;

public abstract class ObjectArrayInitiator<T> {
	public abstract T create(int position);
}
