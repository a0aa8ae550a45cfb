package com.elranor.engine.core;

import com.badlogic.gdx.math.Vector4;

public class STVector4 extends Vector4 {
    private static final long serialVersionUID = -2264372549468307621L;

    /**
     * Shared instance; treat it as read-only and copy it before changing.
     */
    public static final STVector4 one = new STVector4(1, 1, 1, 1);

    /**
     * Returns a fresh (1, 1, 1, 1) that the caller may change, unlike the shared one.
     */
    public static STVector4 newOne() {
        return new STVector4(1, 1, 1, 1);
    }

    public STVector4() {
        super();
    }

    public STVector4(float x, float y, float z, float w) {
        super(x, y, z, w);
    }

    public STVector4(STVector4 vector) {
        super(vector);
    }

    public STVector4 set(STVector4 v) {
        super.set(v);
        return this;
    }

    @Override
    public STVector4 set(float x, float y, float z, float w) {
        super.set(x, y, z, w);
        return this;
    }

    public STVector4 set(float x, float y, float z) {
        // Keeps the current w, so an RGB assignment leaves alpha unchanged.
        super.set(x, y, z, this.w);
        return this;
    }

    /**
     * Multiplies per component in place; MulAsNew leaves this vector unchanged.
     */
    public STVector4 mul(STVector4 v) {
        super.scl(v);
        return this;
    }

    public STVector4 MulAsNew(STVector4 v) {
        return new STVector4(this).mul(v);
    }

    /**
     * Moves this vector toward target in place. Alpha 0 keeps it, 1 gives target, and 0.5 gives
     * the midpoint.
     */
    public STVector4 Lerp(STVector4 target, float alpha) {
        super.lerp(target, alpha);
        return this;
    }
}
