/*
 * Picks a random event ID by weighted choice over a fixed list of probabilities. When a nested
 * generator is registered for the chosen slot, the choice is handed to it with the same
 * multiplier. sumProbability holds the total weight, and the constructor, setProbability and
 * scaleProbabilitiesToOne keep it in step.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.M;
import com.evvitro.games.lib.interop.NSMutableDictionary;
import com.evvitro.games.lib.interop.NSNumber;

public class STRandomEventGenerator {
	
	int eventCount;
	int[] eventIDs;
	float[] probabilities;	
	NSMutableDictionary<NSNumber,STRandomEventGenerator> subEvents;
	
	float sumProbability;

	public STRandomEventGenerator(int count, int[] ids, float[] probabilities, boolean scaleToOne)
	{
		this.eventCount = count;
		this.eventIDs = new int[this.eventCount];
		this.probabilities = new float[this.eventCount];
		sumProbability = 0.0f;
		this.subEvents = new NSMutableDictionary<NSNumber,STRandomEventGenerator>(this.eventCount);
        for (int i=0; i<this.eventCount; i++) 
		{
        	this.eventIDs[i] = ids[i];
        	this.probabilities[i] = probabilities[i];
			sumProbability += this.probabilities[i];
		}
		if (scaleToOne)
			scaleProbabilitiesToOne();
	}
	
	public void dealloc()
	{	
	}
	
	public void setProbability(float probability, int eventID)
	{
		// eventID is used as a slot index into probabilities, not looked up in eventIDs. The
		// running sum is adjusted by the difference between the old and new values.
		sumProbability -= probabilities[eventID];
		probabilities[eventID] = probability;
		sumProbability += probabilities[eventID];
	}
	
	public void scaleProbabilitiesToOne()
	{
		sumProbability = 0.0f;
		for (int i=0; i<eventCount; i++)
			sumProbability += probabilities[i];
		// When all weights sum to zero or less, they are left unscaled.
		if (sumProbability>0.0f) 
		{
			for (int i=0; i<eventCount; i++)
				probabilities[i] /= sumProbability;
			sumProbability = 1.0f;
		}
	}
	
	public STRandomEventGenerator subEventsForIndex(int index)
	{
      return subEvents.get(new NSNumber(index));
	}
	
	public void setSubEvents(STRandomEventGenerator subEvent, int index)
	{
      subEvents.setObject(subEvent, new NSNumber(index));
	}

    public int randomEvent()
	{
		return randomEventWithProbabilityMultiplier(1.0f);
	}
	
    public int randomEventWithProbabilityMultiplier(float multiplier)
	{
		// The draw is scaled by max(sum*multiplier, 1), and the loop never tests the last slot, so
		// any weight shortfall below 1 falls to that slot. For example, weights 0.2 and 0.3 with
		// multiplier 1 draw over a span of 1, and slot 1 wins every draw of 0.2 or more, about 80
		// percent.
		float randValue = STUtil.randomFloat()*M.MAX(sumProbability*multiplier,1.0f);
		int index = 0;
		while (index<(eventCount-1) && randValue>=probabilities[index]*multiplier)
		{
			randValue -= probabilities[index]*multiplier;
			index++;
		}
		STRandomEventGenerator subEvent = subEvents.get(new NSNumber(index));
		if (subEvent!=null)
			return subEvent.randomEventWithProbabilityMultiplier(multiplier);
		return eventIDs[index];
	}

}
