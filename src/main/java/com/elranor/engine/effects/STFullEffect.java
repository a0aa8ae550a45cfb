/*
 * Adds lighting inputs to the textured effect: a normal attribute plus view, model-view,
 * normal-matrix, ambient, shininess and three light uniforms. The constructor chain links the
 * program in the base class, and then each subclass looks up its own locations in it. For each
 * draw, initProgram runs the parent chain for the MVP, positions and texture coordinates, then
 * adds the model-view matrix, the normal matrix and the normals; the view matrix, ambient light,
 * shininess and light uniforms are left to the caller.
 */
package com.elranor.engine.effects;

import static android.opengl.GLES20.*;

import com.elranor.engine.core.STMatrix3;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.graphics.STMesh;
import com.evvitro.games.lib.glutil.GLUtil;

public class STFullEffect extends STTextureEffect
{
	private int a_normal = -1;
	private int u_viewMatrix = -1;
	private int u_modelViewMatrix = -1;
	private int u_normalMatrix = -1;
	private int u_ambientLight = -1;
	private int u_materialShininess = -1;
	private int u_lightPositions = -1;
	private int u_lightDiffuses = -1;
	private int u_lightSpeculars = -1;
	
	public STFullEffect(String vsh, String fsh)
	{
		super(vsh, fsh);
		
		a_normal = glGetAttribLocation(program, "a_normal");
		u_viewMatrix = glGetUniformLocation(program, "u_viewMatrix");
		u_modelViewMatrix = glGetUniformLocation(program, "u_modelViewMatrix");
		u_normalMatrix = glGetUniformLocation(program, "u_normalMatrix");
		u_ambientLight = glGetUniformLocation(program, "u_ambientLight");
		u_materialShininess = glGetUniformLocation(program, "u_materialShininess");
		u_lightPositions = glGetUniformLocation(program, "u_lightPositions");
		u_lightDiffuses = glGetUniformLocation(program, "u_lightDiffuses");
		u_lightSpeculars = glGetUniformLocation(program, "u_lightSpeculars");
		
		// One error check covers all nine lookups; a name that is not active in the shader yields
		// -1 rather than a GL error, and uploads to -1 are ignored.
		GLUtil.checkGlError("glGetAttribLocation");
	}
	
	public void setViewMatrix(STMatrix4 m)
	{
		glUniformMatrix4fv(u_viewMatrix, 1, false, m.val, 0);
	}
	public void setModelViewMatrix(STMatrix4 m)
	{
		glUniformMatrix4fv(u_modelViewMatrix, 1, false, m.val, 0);
	}
	public void setNormalMatrix(float[] m)
	{
		glUniformMatrix3fv(u_normalMatrix, 1, false, m, 0);
	}
	public void setAmbientLight(STVector3 light)
	{
		glUniform3fv(u_ambientLight, 1, light.asArray(), 0);
	}
	public void setMaterialShininess(float shininess)
	{
		glUniform1f(u_materialShininess, shininess);
	}
	public void setLightPositions(STMatrix3 m)
	{
		glUniformMatrix3fv(u_lightPositions, 1, false, m.val, 0);
	}
	public void setLightDiffuses(STMatrix3 m)
	{
		glUniformMatrix3fv(u_lightDiffuses, 1, false, m.val, 0);
	}
	public void setLightSpeculars(STMatrix3 m)
	{
		glUniformMatrix3fv(u_lightSpeculars, 1, false, m.val, 0);
	}
	
	public void setNormal(int numberOfPoints, int stride, int offset)
	{
		glEnableVertexAttribArray(a_normal);
		glVertexAttribPointer(a_normal, numberOfPoints, GL_FLOAT, false, stride, offset);
	}
	
	@Override
	protected void initProgram(STMesh mesh, STMatrix4 modelMatrix)
	{
		super.initProgram(mesh, modelMatrix);
		
		// The base initProgram has just rebuilt modelViewMatrix in setModelSpace, so this upload
		// must follow the super call.
		setModelViewMatrix(modelViewMatrix);
		
		// The inverse transpose of the model-view matrix keeps normals perpendicular to surfaces
		// under non-uniform scale; a new STMatrix3 is allocated on each draw.
		STMatrix3 normalMatrix = new STMatrix3();
		normalMatrix.set(modelViewMatrix);
		setNormalMatrix(normalMatrix.inv().transpose().val);
		
		setNormal(mesh.nmPerVertex, mesh.vertexStride, mesh.nmOffset);
	}

}
