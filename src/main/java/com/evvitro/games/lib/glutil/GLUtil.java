/*
 * Helpers around GLES20: a lazily created shared instance, draining pending GL errors to the log,
 * and binding a rectangle or a model matrix for drawing.
 */
package com.evvitro.games.lib.glutil;

import android.opengl.GLES20;
import android.util.Log;

import com.elranor.engine.core.G;
import com.evvitro.games.lib.interop.CGRect;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class GLUtil {
    private static GLUtil sharedUtil;

    public static GLUtil sharedUtil() {
        if (sharedUtil == null) {
            sharedUtil = new GLUtil();
        }
        return sharedUtil;
    }

    /**
     * Logs and clears every pending GL error; nothing is thrown.
     */
    public static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e("SNT", op + ": glError " + error);
        }
    }

    public static void checkGlError(String op, boolean flag) {
        checkGlError(op);
    }

    public void bindCGRect(CGRect rect, int uniformLocation) {
        // Packs the rectangle into one vec4 uniform in the order x, y, width, height.
        GLES20.glUniform4f(uniformLocation, rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
    }

    public void bind2DMatrix(GLKMatrix4 modelMatrix) {
        // The model matrix is set on the current effect before the effect rebuilds its
        // model-view-projection matrix, so that matrix uses the new model space.
        G.currentEffect.setModelSpace(modelMatrix);
        G.currentEffect.setModelViewProjectionMatrix();
    }
}
