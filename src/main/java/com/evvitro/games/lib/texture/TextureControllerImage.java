/*
 * Pairs one GL texture name with its file name and a reference count that TextureController raises
 * on reuse and lowers on release.
 */
package com.evvitro.games.lib.texture;

import android.opengl.GLES20;

import com.elranor.engine.core.G;

import java.nio.IntBuffer;

public class TextureControllerImage {

    public TextureControllerImage(String fileName, int textureID) {
        super();
        this.fileName = fileName;
        this.textureID = textureID;
        this.refCount = 1;
    }

    /**
     * Asks GL for the current 2D binding and rebinds only when it differs, keeping
     * G.currentTexture in step.
     */
    public void bind() {
        IntBuffer texturesBuffer = IntBuffer.allocate(1);
        texturesBuffer.position(0);
        GLES20.glGetIntegerv(GLES20.GL_TEXTURE_BINDING_2D, texturesBuffer);
        int activeTextureId = texturesBuffer.get(0);
        if (textureID != activeTextureId) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID);
            G.currentTexture = textureID;
        }
    }

    public int refCount;
    public int textureID;
    public String fileName;
}
