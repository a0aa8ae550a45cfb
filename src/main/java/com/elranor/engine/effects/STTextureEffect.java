/*
 * Adds a texture-coordinate attribute to the tint effect, located once the base constructor has
 * linked the program. initProgram runs the parent steps for the MVP and positions, then points the
 * attribute at the mesh's UV offset within the same vertex stride.
 */
package com.elranor.engine.effects;

import static android.opengl.GLES20.*;

import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.graphics.STMesh;
import com.evvitro.games.lib.glutil.GLUtil;

public class STTextureEffect extends STColorEffect
{
	private int a_texCoord0 = -1;
	
	public STTextureEffect(String vsh, String fsh)
	{
		super(vsh, fsh);
		
		a_texCoord0 = glGetAttribLocation(program, "a_texCoord0");
		GLUtil.checkGlError("glGetAttribLocation");
	}
	
	public void setTexCoord0(int numberOfPoints, int stride, int offset)
	{
		glEnableVertexAttribArray(a_texCoord0);
		glVertexAttribPointer(a_texCoord0, numberOfPoints, GL_FLOAT, false, stride, offset);
	}
	
	@Override
	protected void initProgram(STMesh mesh, STMatrix4 modelMatrix)
	{
		super.initProgram(mesh, modelMatrix);
		setTexCoord0(mesh.uvPerVertex, mesh.vertexStride, mesh.uvOffset);
	}

}
