package com.elranor.engine.core;

import com.elranor.engine.interval.STInterval;

import java.util.ArrayList;
import java.util.List;

public class STIntervalManager {

	private static List<STInterval> intervals = new ArrayList<STInterval>();
	/**
	 * Grown in update to the number of intervals, so every interval can die in one update.
	 */
	private static int deadIntervalIndexes[] = new int[256];

	public static STInterval addInterval(final STInterval interval) {
		intervals.add(interval);
		return interval;
	}

	public static void removeInterval(int index) {
		intervals.remove(index);
	}

	public static void update(float delta) {

		int deadIndex = 0;
		if (deadIntervalIndexes.length < intervals.size())
			deadIntervalIndexes = new int[intervals.size()];

		for (int i = 0; i < intervals.size(); ++i) {

			STInterval interval = intervals.get(i);
			interval.update(delta);

			// Only one-time intervals with a finite loop limit are removed, once currentLoop
			// passes maxLoop.
			if (interval.oneTime && interval.maxLoop > -1
					&& interval.currentLoop > interval.maxLoop)
				deadIntervalIndexes[deadIndex++] = i;
		}

		// Remove from the back so earlier removals don't shift later indexes
		for (int i = deadIndex - 1; i >= 0; --i)
			intervals.remove(deadIntervalIndexes[i]);
	}

}
