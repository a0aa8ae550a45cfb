/*
 * Runnable base whose subclasses implement run with access to an assigned STMainActivity.
 */
package com.elranor.engine.app;

public abstract class ActivityRunnable implements Runnable{

	public STMainActivity activity;
	public abstract void run();
}
