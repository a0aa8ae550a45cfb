/*
 * Base camera holding view and projection matrices, both starting as identity. The getters return
 * the held instances, so callers share them with subclasses that overwrite them.
 */
package com.elranor.engine.graphics;

import com.elranor.engine.core.STMatrix4;

public class STCamera {
    protected STMatrix4 mViewMatrix;
    protected STMatrix4 mProjectionMatrix;

    public String name;

    public STCamera(String name) {
        this.name = name;
        mViewMatrix = STMatrix4.createIdentity();
        mProjectionMatrix = STMatrix4.createIdentity();
    }

    public STMatrix4 getViewMatrix() {
        return mViewMatrix;
    }

    public STMatrix4 getProjectionMatrix() {
        return mProjectionMatrix;
    }
}
