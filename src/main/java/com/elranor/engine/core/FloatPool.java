/*
 * Float ring filled by the subclass's init at construction; next pre-increments, so the first call
 * returns slot 1.
 */
package com.elranor.engine.core;

public abstract class FloatPool extends STPool{
	public float[] pool;
	public int index;

	public FloatPool(int count, String name){
		super(name);
		pool = new float[count];
		index = 0;
		for(int i=0; i<pool.length; i++) pool[i] = init(i);
	}

	protected abstract float init(int pos);

	public float next(){
		return pool[++index%pool.length];
	}
}
