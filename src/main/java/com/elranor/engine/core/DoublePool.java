/*
 * Fixed ring of doubles, each computed once by the subclass's init at construction and handed out
 * in turn by next.
 */
package com.elranor.engine.core;

public abstract class DoublePool extends STPool {
	public double[] pool;
	public int index;

	public DoublePool(int count, String name) {
		super(name);
		pool = new double[count];
		index = 0;
		for (int i = 0; i < pool.length; i++)
			pool[i] = init(i);
	}

	protected abstract double init(int pos);

	public double next() {
		// The index is pre-incremented, so with 4 slots successive calls return slots 1, 2, 3, 0.
		return pool[++index % pool.length];
	}
}
