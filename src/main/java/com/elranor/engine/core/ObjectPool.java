/*
 * Ring of reusable objects filled at construction, either through the element type's public
 * no-argument constructor found by reflection or through a supplied ObjectPoolInstanciator. next
 * hands the objects out in turn and counts each use in used. Objects come back after a full cycle,
 * so a caller must not keep one across pool.length further calls.
 */
package com.elranor.engine.core;

import com.elranor.engine.debug.D;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ObjectPool<T> extends STPool {
	public T[] pool;

	@SuppressWarnings("unchecked")
	public ObjectPool(T[] pool, String name) {
		super(name);
		this.pool = pool;
		index = 0;
			Constructor<T> constructor;
			try {
				// The element type comes from the runtime array's component type, so the array
				// must be created with the concrete class, e.g. new GLKMatrix4[100].
				constructor = (Constructor<T>) pool.getClass()
						.getComponentType().getConstructor();
				for (int i = 0; i < this.pool.length; i++)
					this.pool[i] = constructor.newInstance();
			} catch (NoSuchMethodException e) {
				D.error(e);
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			
	}

	public ObjectPool(T[] pool, String name, ObjectPoolInstanciator<T> instantiator) {
		super(name);
		this.pool = pool;
		index = 0;
		
			// Calls the instantiator once per slot.
			for (int i = 0; i < this.pool.length; i++)
				this.pool[i] = instantiator.createNewInstance();
			
	}

	public T next() {
		used++;
		return pool[++index % pool.length];
	}
}
