/*
 * Hands out reused Vector2 objects from a fixed array in turn, wrapping round, so a returned
 * vector is overwritten once its slot comes round again.
 */
package com.elranor.engine.core;

import com.badlogic.gdx.math.Vector2;

public class Vec2Pool extends ObjectPool<Vector2> {
    
    public Vec2Pool(Vector2[] pool, String name) {
        super(pool, name);
    }
    
    public Vector2 next(float x, float y) {
        used++;
        return pool[++index % pool.length].set(x, y);
    }
    
    public Vector2 next(Vector2 vec) {
        used++;
        return pool[++index % pool.length].set(vec);
    }
}
