/*
 * Keeps an array of segment values, all starting at minValue. Every change passes through
 * STUtil.ensureRange with minValue and maxValue. changeSegment spreads a delta over one segment,
 * over all of them, or over a window around an index with linear or bell-shaped falloff,
 * optionally wrapping at the ends. The increment and decrement helpers use default steps that
 * start at the full range. loadFromData and saveToData share one fixed field order.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.M;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableData;

public class STSegmentator {
    
    int segmentCount;
    float[] segments;    
    float minValue;
    float maxValue;
    
    /**
     * Only the constructor sets the default methods and ranges, and serialization stores just the
     * two default step sizes.
     */
    SegmentChangeMethod defaultIncrementMethod;
    int defaultIncrementRange;
    float defaultIncrement;
    SegmentChangeMethod defaultDecrementMethod;
    int defaultDecrementRange;
    float defaultDecrement;

	public STSegmentator(int aSegmentCount, float aMinValue, float aMaxValue)
	{
		segmentCount = aSegmentCount;
		segments = new float[segmentCount];
		minValue = aMinValue;
		maxValue = aMaxValue;
        for (int i=0; i<segmentCount; i++) {
            segments[i] = minValue;
        }
		defaultIncrementMethod = SegmentChangeMethod.cmSingle;
		defaultIncrementRange = 0;
		defaultIncrement = maxValue - minValue;
		defaultDecrementMethod = SegmentChangeMethod.cmSingle;
		defaultDecrementRange = 0;
		defaultDecrement = maxValue - minValue;
	}
	
	public void incrementSegment(int index) 
	{
		changeSegment(index, defaultIncrement, defaultIncrementMethod, defaultIncrementRange);
	}
	
	public void incrementSegment(int index, float multiplier)
	{
		// The multiplier scales the default step. With bounds 0 to 10 and multiplier 0.3, a
		// segment gains 3.
		changeSegment(index, defaultIncrement*multiplier, defaultIncrementMethod, defaultIncrementRange);
	}
	
	public void decrementSegment(int index)
	{
		changeSegment(index, -defaultDecrement, defaultDecrementMethod, defaultDecrementRange);
	}

	public void decrementSegment(int index, float multiplier)
	{
		changeSegment(index, -defaultDecrement*multiplier, defaultDecrementMethod, defaultDecrementRange);
	}
	
	/**
	 * A null method throws NullPointerException at the switch. cmSingle needs a valid array index,
	 * and cmEqual ignores the index.
	 */
	public void changeSegment(int index, float delta, SegmentChangeMethod method, float range)
	{
		int i;
		int adjustedIndex;
		switch (method) {
		case cmSingle:
			segments[index] = STUtil.ensureRange(segments[index]+delta, minValue,maxValue);
			break;
		case cmEqual:
			for (i=0; i<segmentCount; i++)
				segments[i] = STUtil.ensureRange(segments[i]+delta, minValue, maxValue);
			break;
		case cmLinear:
		case cmLinearCircular:
			// Caps range at (segmentCount-1)/2 by integer division, so a wrapping window never
			// touches a segment twice. With 8 segments the cap is 3, covering 7 segments.
			range = M.MIN(range,(segmentCount-1)/2);
			for (int dist=(int)-range; dist<=range; dist++)
				if (method==SegmentChangeMethod.cmLinearCircular || STUtil.inRange(index+dist,0,segmentCount-1))
				{
					// Adding segmentCount before % keeps negative offsets valid when wrapping:
					// index 0, dist -2 and 8 segments give 6. Non-circular modes have already
					// skipped such positions.
					adjustedIndex = (index+dist+segmentCount)%segmentCount;
					// The weight falls linearly from 1 at the center. With range 2, the five
					// segments get 1/3, 2/3, 1, 2/3 and 1/3 of delta.
					segments[adjustedIndex] = STUtil.ensureRange(segments[adjustedIndex]+(1.0f-M.abs(dist)/(range+1))*delta, minValue, maxValue);
				}
			break;
		case cmNormal:
		case cmNormalCircular:
			range = M.MIN(range,(segmentCount-1)/2);
			for (int dist=(int)-range; dist<=range; dist++)
				if (method==SegmentChangeMethod.cmNormalCircular || STUtil.inRange(index+dist,0,segmentCount-1))
				{
					adjustedIndex = (index+dist+segmentCount)%segmentCount;
					// The weight is exp(-0.5*(3*dist/(range+1))^2). With range 2, the center gets
					// the full delta, dist 1 gets about 0.61 of it and dist 2 about 0.14.
					segments[adjustedIndex] = STUtil.ensureRange(segments[adjustedIndex]+M.expf(-0.5f*M.powf(3.0f*dist/(1.0f+range),2.0f))*delta, minValue, maxValue);
				}
			break;
		default:
			break;
		}
	}

	public void resetSegment(int index)
	{
		segments[index] = minValue;
	}
	
	public void resetAllSegments()
	{
        for (int i=0; i<segmentCount; i++) {
            segments[i] = minValue;
        }
	}
	
	public float valueForSegment(int index)
	{
		return segments[index];
	}

	public float valueByDecrementingForSegment(int index)
	{
		// Returns the value as it was before the default decrement is applied.
		float result = segments[index]; 
		decrementSegment(index);
		return result;
	}
	
	/**
	 * Must read fields in the same order saveToData writes them. The segments array is sized to
	 * the segmentCount that is read.
	 */
	public void loadFromData(NSData data, IntRef inOutOffset)
	{
		segmentCount = data.getInt(inOutOffset);
		segments = new float[segmentCount];
		data.getBytes(this.segments, inOutOffset);
		minValue = data.getFloat(inOutOffset);
		maxValue = data.getFloat(inOutOffset);
		defaultIncrement = data.getFloat(inOutOffset);
		defaultDecrement = data.getFloat(inOutOffset);
	}
	
	public void saveToData(NSMutableData data)
	{
		// Writes in the order loadFromData reads. The default methods and ranges are not written,
		// so a loaded instance keeps its own.
		data.appendBytes(segmentCount);
		data.appendBytes(this.segments);
		data.appendBytes(minValue);
		data.appendBytes(maxValue);
		data.appendBytes(defaultIncrement);
		data.appendBytes(defaultDecrement);
	}
	
    public enum SegmentChangeMethod
    {
        cmSingle(0),
        cmEqual(1),
        cmLinear(2),
        cmLinearCircular(3),
    	cmNormal(4),
    	cmNormalCircular(5);

        private final int value;

        SegmentChangeMethod(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any number outside 0 to 5, the values the constants carry.
         */
        public static SegmentChangeMethod getItem(int i) {
            switch(i) {
            case 0:return SegmentChangeMethod.cmSingle;
            case 1: return SegmentChangeMethod.cmEqual;
            case 2: return SegmentChangeMethod.cmLinear;
            case 3: return SegmentChangeMethod.cmLinearCircular;
            case 4: return SegmentChangeMethod.cmNormal;
            case 5: return SegmentChangeMethod.cmNormalCircular;

        }
        return null;
        }
    }
}
