/*
 * Wraps a Runnable with a typed parameter and an id, runs it a given number of times, and can
 * guard runs so they happen at most once per instance.
 */
package com.elranor.engine.core;

public abstract class ZRunnable<T> implements Runnable {
    protected boolean executed = false;

    public T param = null;

    public int id = 0;

    public ZRunnable(){
    }

    public ZRunnable(T param){
        this.param = param;
    }

    public void execute(int times){
        for (int i = 0; i < times; i++) {
            run();
        }
    }

    public void execute(){
        execute(1);
    }

    public void executeOnce(int times){
        // The flag is set even when times is zero, so every later executeOnce call does nothing.
        if(!executed){
            executed = true;
            execute(times);
        }
    }

    public void executeOnce(){
        if(!executed){
            executed = true;
            execute(1);
        }
    }

    public ZRunnable setParam(T param){
        this.param = param;
        return this;
    }
}
