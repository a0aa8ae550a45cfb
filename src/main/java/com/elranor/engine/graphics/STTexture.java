/*
 * Texture wrapper that stores an asset file name; on load it creates a GL texture, binds it, sets
 * filters and uploads the decoded bitmap. Binding also updates G.currentTexture, keeping STModel's
 * bind check consistent. The constructor only records the name, and load issues GL calls, so it
 * needs a current GL context.
 */
package com.elranor.engine.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import com.elranor.engine.core.G;
import com.elranor.games.mixnconnect.Application;

import java.io.IOException;
import java.io.InputStream;

public class STTexture {
	public String fileName;
	public int    textureId;
    public int width = 0;
    public int height = 0;

	public STTexture(String fileName) {
		InitWithFile(fileName);
	}
	public void InitWithFile(String fileName){
		this.fileName = fileName;
	}
	
	public void load(){
		LoadTexture();
	}

    public void destroy() {
        GLES20.glDeleteTextures(1, new int[] {this.textureId}, 0);
    }

	private void TexImage2D(){
		try (InputStream is = Application.context.getAssets().open(fileName)) {
			Bitmap bmp = BitmapFactory.decodeStream(is);
            // If the asset cannot be opened, the IOException is swallowed and width and height
            // stay 0.
            width = bmp.getWidth();
            height = bmp.getHeight();
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bmp, 0);
			// The bitmap is recycled once texImage2D has uploaded its pixels.
			bmp.recycle();
		} catch (IOException e) {
		}
	}
	
	private int GenTexture(){
		int[] textures = new int[1];
		GLES20.glGenTextures(1, textures, 0);
		return textures[0];
	}
	
	private void LoadTexture(){
		textureId = GenTexture();
		
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        G.currentTexture = textureId;
		// Nearest filtering when shrinking and linear when enlarging; no mipmaps are generated.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
        GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		TexImage2D();	
	}
}
