/*
 * Perspective camera aimed from an eye position at a target, with the view matrix rebuilt lazily.
 * Moves and setters only mark the camera dirty, and getViewMatrix recomputes the look-at matrix on
 * its next call. Reading mViewMatrix directly can therefore return a stale matrix.
 */
package com.elranor.engine.graphics;

import android.opengl.Matrix;

import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STVector3;

public class STTargetCamera extends STPerspectiveCamera {
    private STVector3 targetPosition;
    private STVector3 eyePosition;
    /**
     * Starts false, so until a setter or translate runs, the view stays the identity from STCamera
     * rather than looking from (0,0,-1) at the origin.
     */
    private boolean dirty = false;

    public STTargetCamera(String name, float fieldOfView, float width, float height) {
        super(name, fieldOfView, width, height);
        targetPosition = new STVector3(0,0,0);
        eyePosition = new STVector3(0,0,-1);
    }

    public void translate(float x, float y, float z) {
            // Moving eye and target by the same offset keeps the viewing direction unchanged.
            eyePosition.add(x,y,z);
            targetPosition.add(x, y, z);
            dirty = true;
    }

    /**
     * Returns the internal vector; changing it directly skips the dirty flag and leaves the view
     * stale.
     */
    public STVector3 setTargetPosition(float x, float y, float z) {
            targetPosition.set(x, y, z);
            dirty = true;
            return targetPosition;
    }

    public STVector3 setEyePosition (float x, float y, float z) {
            eyePosition.set(x, y, z);
            dirty = true;
            return eyePosition;
    }

    public STVector3 getTargetPosition() {

        return targetPosition;
    }

    @Override
    public STMatrix4 getViewMatrix() {

        if(dirty) {
            // Up is fixed to +y.
            Matrix.setLookAtM(mViewMatrix.val, 0, eyePosition.x, eyePosition.y, eyePosition.z, targetPosition.x, targetPosition.y, targetPosition.z, 0, 1.0f, 0.0f);
            dirty = false;
        }
        return super.getViewMatrix();
    }
}
