/*
 * Callback returning the object to place at a given pool position.
 */
package com.elranor.engine.core;

public interface PoolInitiator {
	Object init(int position);

}
