/*
 * Object that is advanced by update, which receives the elapsed time dt.
 */
package com.elranor.engine.core;

public interface ISTUpdatable {

	public abstract void update(float dt);
}
