/*
 * Ring of ints filled by the subclass's init; reInit recomputes every slot in place, and next
 * hands values out in turn, counting each use in used.
 */
package com.elranor.engine.core;

public abstract class IntPool extends STPool {
	public int[] pool;

	public IntPool(int count, String name) {
		super(name);
		this.pool = new int[count];
		this.index = 0;
		this.name = name;
		for (int i = 0; i < pool.length; i++)
			pool[i] = init(i);
	}

	protected abstract int init(int pos);

	public void reInit() {
		for (int i = 0; i < pool.length; i++)
			pool[i] = init(i);
	}

	public int next() {
		used++;
		// Pre-incremented, so with a fresh pool the first call returns slot 1.
		return pool[++index % pool.length];
	}

	public String getName() {
		return name;
	}
}
