/*
 * Callback that STInterval calls each time its schedule elapses.
 */
package com.elranor.engine.interval;

public interface ISTIntervalAction {
	public void doAction();
}
