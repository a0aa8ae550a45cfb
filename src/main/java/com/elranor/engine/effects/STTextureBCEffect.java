/*
 * Extends the tint effect with texture coordinates and with brightness and contrast uniforms.
 * Because it extends STColorEffect directly, it carries its own copy of the texture-coordinate
 * handling. Its locations are looked up after the base constructor has linked the program.
 */
package com.elranor.engine.effects;

import static android.opengl.GLES20.*;

import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.graphics.STMesh;
import com.evvitro.games.lib.glutil.GLUtil;

public class STTextureBCEffect extends STColorEffect
{
	private int a_texCoord0 = -1;
	private int u_brightness;
	private int u_contrast;
	
	public STTextureBCEffect(String vsh, String fsh) {
		super(vsh, fsh);
		
		a_texCoord0 = glGetAttribLocation(program, "a_texCoord0");
		GLUtil.checkGlError("glGetAttribLocation a_texCoord0");
		u_brightness = glGetUniformLocation(program, "u_brightness");
		GLUtil.checkGlError("glGetUniformLocation u_brightness");
		u_contrast = glGetUniformLocation(program, "u_contrast");
		GLUtil.checkGlError("glGetUniformLocation u_contrast");
	}
	
	public void setTexCoord0(int numberOfPoints, int stride, int offset)
	{
		glEnableVertexAttribArray(a_texCoord0);
		glVertexAttribPointer(a_texCoord0, numberOfPoints, GL_FLOAT, false, stride, offset);
	}
	public void setBrightness(float value)
	{
		glUniform1f(u_brightness, value);
	}
	
	public void setContrast(float value)
	{
		glUniform1f(u_contrast, value);
	}

	/**
	 * Texture coordinates use uvPerVertex as their component count.
	 */
	@Override
	protected void initProgram(STMesh mesh, STMatrix4 modelMatrix)
	{
		super.initProgram(mesh, modelMatrix);
		
		// The texture coordinates share the position attribute's stride, so positions and UVs come
		// from one interleaved vertex buffer at different offsets.
		setTexCoord0(mesh.uvPerVertex, mesh.vertexStride, mesh.uvOffset);
	}
}
