/*
 * Tests a touch by colour picking: it reads the framebuffer pixel under the touch and compares it
 * with the model's selection colour. Both draw methods do nothing.
 */
package com.elranor.engine.ui;

import android.opengl.GLES20;

import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.graphics.STModel;

import java.nio.ByteBuffer;

public class ST3DUIElement {
    public STModel model;

    public void draw()
    {

    }

    public void draw(STMatrix4 parentModelview)
    {

    }

    public boolean isTouched(STUITouch touch) {


        ByteBuffer pixel = ByteBuffer.allocateDirect(3);
        // Reads one RGB pixel at the touch's current screen coordinates from the bound
        // framebuffer, so it must run on the GL thread with a current context.
        GLES20.glReadPixels((int) touch._currentScreenCoord.x,(int) touch._currentScreenCoord.y,1,1, GLES20.GL_RGB, GLES20.GL_UNSIGNED_BYTE, pixel);
        if(model.selectionColor.equals(pixel.array()))
        {
            return true;
        }

        return false;
    }

}
