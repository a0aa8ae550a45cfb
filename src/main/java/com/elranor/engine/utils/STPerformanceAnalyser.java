/*
 * Measures frame rate over a fixed number of calls and maps it to a score. The caller invokes
 * doTest repeatedly: the first call runs initTest and starts the clock, each call runs testAction,
 * and the call that brings iteration to zero computes fps and both scores, runs onFinish and sets
 * finished.
 */
package com.elranor.engine.utils;

import com.evvitro.games.lib.util.STUtil;

public abstract class STPerformanceAnalyser 
{
    public float fps;
    
    protected long startTime = -1;
    
    public boolean finished = false;
    
    public long deltaTime = -1;
    public float resultRaw = 0;
    public float resultClamp = 0;

    protected int iteration;
    public int maxIteration;
    protected float targetFPS;
    protected float minFPS;
    
    public STPerformanceAnalyser(int iterations_, float maxFPS_, float minFPS_)
    {
        // maxFPS_ becomes targetFPS, the frame rate that scores exactly 1.
        this.targetFPS = maxFPS_;
        this.minFPS = minFPS_;
        this.iteration = iterations_;
        this.maxIteration = iterations_;
    }
    
    public void doTest()
    {   	
    	if (startTime == -1)
    	{
            initTest();
        	this.startTime = System.currentTimeMillis();
    	}
    	
    	iteration--;
    	
        testAction();
        
        if (iteration == 0)
        {
        	deltaTime = System.currentTimeMillis() - startTime;

            // For example, 60 iterations in 2000 ms give 30 fps; with minFPS 20 and targetFPS 60,
            // resultRaw is (30-20)/40 = 0.25.
            fps = (1f * maxIteration) / (deltaTime / 1000f);
            resultRaw = (fps - minFPS) / (targetFPS - minFPS);
            
            resultClamp = STUtil.ensureRange(resultRaw, 0f, 1f);
            
            onFinish();
            
            finished = true;
        }
    }
    
    public abstract void initTest();
    
    public abstract void testAction();
    
    public abstract void onFinish();
}
