/*
 * A Frame built by the Frame constructor that draws its vertices as a GL_TRIANGLE_FAN; drawing
 * mode is its only change.
 */
package com.evvitro.games.lib.texture;

import android.opengl.GLES20;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public class TriangleFanFrame extends Frame
{

	public TriangleFanFrame(NSData data, IntRef offset, Texture texture, float[] vertexData)
	{
		super(data, offset, texture, vertexData);
	}

	@Override
	public void draw()
	{
		super.drawWithVertexMode(GLES20.GL_TRIANGLE_FAN);
	}
}
