/*
 * Orthographic camera spanning width by height with y pointing down, translated so world (0,0)
 * lands at the view centre; setSize rebuilds it.
 */
package com.elranor.engine.graphics;

import com.elranor.engine.core.STMatrix4;

public class STOrthoCamera extends STCamera {
    float width;
    float height;

    public STOrthoCamera(String name, float width, float height) {
        super(name);
        this.width = width;
        this.height = height;
        setProjection();
    }

    private void setProjection() {
        STMatrix4   m = new STMatrix4();
        // Bottom is height and top is 0, so larger y appears lower on screen.
        m.setToOrtho(0, width, height, 0, -1, 1);
        // Shifting by half the size centres the origin: an 800x600 view puts (0,0) at pixel
        // (400,300).
        mProjectionMatrix.set(m.translate(width / 2, height / 2, 0));
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height= height;
        setProjection();
    }
}
