/*
 * Ring of reusable FloatPoint objects: next sets the returned point's coordinates and counts the
 * use.
 */
package com.elranor.engine.core;

import com.evvitro.games.lib.util.FloatPoint;

public class FloatPointPool extends ObjectPool<FloatPoint> {

	public FloatPointPool(FloatPoint[] pool, String name) {
		super(pool, name);
	}

	public FloatPoint next(float x, float y) {
		used++;
		return pool[++index % pool.length].set(x, y);
	}

}
