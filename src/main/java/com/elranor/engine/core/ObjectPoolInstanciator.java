/*
 * Factory called once per pool slot to supply its element.
 */
package com.elranor.engine.core;

public abstract class ObjectPoolInstanciator<T> {
	public abstract T createNewInstance();
}
