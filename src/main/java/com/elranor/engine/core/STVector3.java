/*
 * Extends libGDX's Vector3 with setters and scaling calls that return STVector3 for chaining, plus
 * conversions to a float array or FloatPoint and component-wise equality checks. The getScale
 * methods leave this vector unchanged and return a scaled copy. The selfScale and set methods
 * change this vector in place and return it.
 */
package com.elranor.engine.core;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.evvitro.games.lib.util.FloatPoint;

public class STVector3 extends Vector3 {
    private static final long serialVersionUID = 7685873301129206583L;

    public STVector3(float x, float y, float z) {
        super(x, y, z);
    }

    public STVector3(STVector3 vector) {
        super(vector);
    }

    public STVector3(STVector2 vec2) {
        super(vec2.x, vec2.y, 0);
    }

    public STVector3(Vector3 vector) {
        super(vector);
    }

    @Override
    public STVector3 set(Vector3 v) {
        this.set(v.x, v.y, v.z);
        return this;
    }

    public STVector3 set(float value) {
        this.set(value, value, value);
        return this;
    }

    /**
     * Only x and y come from the 2D vector; z keeps its current value.
     */
    public STVector3 set(Vector2 v) {
        this.set(v.x, v.y, this.z);
        return this;
    }

    /**
     * Component-wise product on a new vector: for example, (1,2,3) by (2,2,0) gives (2,4,0), and
     * this vector stays (1,2,3).
     */
    public STVector3 getScale(STVector3 vec) {
        STVector3 vector = new STVector3(this);
        vector.scl(vec);
        return vector;
    }

    public STVector3 getScale(float value) {
        STVector3 vector = new STVector3(this);
        vector.scl(value);
        return vector;
    }

    public STVector3 selfScale(STVector3 vec) {
        this.scl(vec);
        return this;
    }

    public STVector3 selfScale(float value) {
        this.scl(value);
        return this;
    }

    /**
     * Adds the 2D vector to x and y only; z gets 0 added and so is unchanged.
     */
    public STVector3 add(STVector2 vec) {
        this.add(vec.x, vec.y, 0.0f);
        return this;
    }
    
    @Override
    public String toString() {
        return "(" + this.x + ", " + this.y + ", " + this.z + ")";
    }
    
    public float[] asArray() {
        float[] arr = new float[3];
        arr[0] = this.x;
        arr[1] = this.y;
        arr[2] = this.z;
        return arr;
    }
    
    /**
     * Drops z; only x and y go into the FloatPoint.
     */
    public FloatPoint asFP() {
        return new FloatPoint(this.x, this.y);
    }
    
    public boolean equals(float x, float y, float z) {
        return (this.x == x && this.y == y && this.z == z);
    }
    
    public boolean equals(float[] arr) {
        return equals(arr[0], arr[1], arr[2]);
    }
    
    /**
     * Each byte is widened to float, so bytes 1,2,3 match a vector of 1.0, 2.0, 3.0 under the same
     * exact == comparison; the array needs at least three entries.
     */
    public boolean equals(byte[] arr) {
        return equals(arr[0], arr[1], arr[2]);
    }
}
