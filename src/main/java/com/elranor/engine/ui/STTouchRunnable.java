/*
 * Runnable base that can carry a touch, left null by the no-argument constructor, and an int run
 * field starting at 0. run itself is left to subclasses.
 */
package com.elranor.engine.ui;

public abstract class STTouchRunnable implements Runnable{

    protected STUITouch touch = null;
    protected int run = 0;

    public STTouchRunnable(STUITouch touch) {
        this();
        this.touch = touch;
    }

    public STTouchRunnable() {
    }

    @Override
    public abstract void run();
}
