/*
 * Perspective camera that rebuilds its projection from the field of view and the aspect ratio
 * whenever either the angle or the size changes.
 */
package com.elranor.engine.graphics;

import com.elranor.engine.core.STMatrix4;

public class STPerspectiveCamera extends STCamera {
    float fieldOfView;
    float width;
    float height;

    public STPerspectiveCamera(String name, float fieldOfView, float width, float height) {
        super(name);
        this.fieldOfView = fieldOfView;
        this.width  = width;
        this.height = height;
        setProjection();
    }

    private void setProjection() {
        STMatrix4   m = new STMatrix4();
        // Near 0.1 and far 100 are fixed clip planes. The aspect is width/height, so 1920x1080
        // gives about 1.78, and zero height yields an infinite or NaN ratio.
        m.setToProjection (0.1f, 100f, fieldOfView, width/height);
        mProjectionMatrix.set(m);
    }

    public void setFov(float fov) {
        this.fieldOfView = fov;
        setProjection();
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height= height;
        setProjection();
    }
}
