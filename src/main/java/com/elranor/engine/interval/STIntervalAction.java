/*
 * Abstract base offering an empty simpleAction hook that subclasses can override.
 */
package com.elranor.engine.interval;

public abstract  class STIntervalAction {
	
	public void simpleAction() {
		
	}
}
