/*
 * Timer that adds frame deltas while unpaused and fires its action each time schedule seconds have
 * passed, up to a loop limit.
 */
package com.elranor.engine.interval;

public class STInterval   {
	
	public float schedule = 0;
	public float currentTime = 0;
	public int currentLoop = 0;
	public int maxLoop = 0;
	public boolean oneTime = true;
	
	public boolean paused = true;
	
	ISTIntervalAction action;
	
	public STInterval(float schedule, int maxLoop, boolean oneTime, boolean start, ISTIntervalAction action) {
		super();
		this.schedule =	schedule;
		this.maxLoop = maxLoop;
		this.oneTime = oneTime;
		
		this.action = action;
		// A false start leaves the interval paused by the field default.
		if (start) {
			this.paused = false;
		}
	}
	
	public void update(float deltaTime) {
		if (!paused) {
			// maxLoop of -1 means unlimited; otherwise the <= check fires maxLoop + 1 times, for
			// example maxLoop 2 fires at loops 0, 1 and 2.
			if (maxLoop == -1 || currentLoop <= maxLoop) {
				currentTime += deltaTime;
				if (currentTime >= schedule) {
					action.doAction();
					// Overshoot past schedule is discarded rather than carried over, so each
					// firing can land up to one frame late.
					currentTime = 0;
					currentLoop++;
				}
			}
		}
		
	}
	
	public void reset() {
		currentTime = 0;
		currentLoop = 0;
	}

	public void start(boolean reset) {
		if (reset) {
			this.reset();
		}
		this.paused = false;
		
	}

	
	
	
}
