/*
 * Builds a GL ES 2.0 program from a vertex and a fragment shader, keeps projection, view and model
 * matrices with cached products, and draws meshes with it. A draw runs prepareDraw to make the
 * program current, then draw or drawRaw, where initProgram uploads the MVP and the position layout
 * before glDrawArrays; subclasses extend initProgram and call super first. G.currentEffect and
 * G.currentBuffer are static and shared by every effect, so repeated calls can skip program
 * switches and buffer binds.
 */
package com.elranor.engine.effects;

import static android.opengl.GLES20.*;

import android.content.res.AssetManager;
import android.opengl.GLES20;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.graphics.STMesh;
import com.elranor.games.mixnconnect.Application;
import com.evvitro.games.lib.glutil.GLUtil;

import java.io.InputStream;
import java.nio.FloatBuffer;

public class STBaseEffect
{
	protected STMatrix4 projectionMatrix;
	protected STMatrix4 viewMatrix;
	protected STMatrix4 viewMatrixInverse;
	protected STMatrix4 modelMatrix;
	
	/**
	 * Cached products: viewProjection is rebuilt whenever projection or view changes, but the two
	 * model products are rebuilt only in setModelSpace, so a new view or projection reaches the
	 * MVP only after the next setModelSpace call.
	 */
	protected STMatrix4 viewProjectionMatrix;
	protected STMatrix4 modelViewMatrix;
	protected STMatrix4 modelViewProjectionMatrix;
	
	protected int vertexShader = -1;
	protected int fragmentShader = -1;
	protected int program = -1;
	
	private int u_modelViewProjectionMatrix = -1;
	private int a_position = -1;
	
	protected String vshName;
	protected String fshName;
	
	public STBaseEffect(String vsh, String fsh)
	{
		vshName = vsh;
		fshName = fsh;
		
		projectionMatrix = STMatrix4.createIdentity();
		viewMatrix = STMatrix4.createIdentity();
		viewMatrixInverse = STMatrix4.createIdentity();
		modelMatrix = STMatrix4.createIdentity();
		
		viewProjectionMatrix = STMatrix4.createIdentity();
		modelViewMatrix = STMatrix4.createIdentity();
		modelViewProjectionMatrix = STMatrix4.createIdentity();
		
		
		// The shaders must exist before linkPrograms attaches them, and the location lookups below
		// need the linked program, so these steps cannot be reordered.
		loadShaders();
		linkPrograms();
		
		u_modelViewProjectionMatrix = glGetUniformLocation(program, "u_modelViewProjectionMatrix");
		GLUtil.checkGlError("glGetUniformLocation", true);
		
		a_position = glGetAttribLocation(program, "a_position");
		GLUtil.checkGlError("glGetAttribLocation", true);
	}
	
	public void setProjectionSpace(STMatrix4 projectionMatrix)
	{
		this.projectionMatrix.set(projectionMatrix);
		
		viewProjectionMatrix.set(this.projectionMatrix).mul(viewMatrix);
	}
	
	public void setViewSpace(STMatrix4 viewMatrix)
	{
		this.viewMatrix.set(viewMatrix);
		
		viewProjectionMatrix.set(projectionMatrix).mul(this.viewMatrix);
	}

	public void setModelSpace(STMatrix4 modelMatrix)
	{
		this.modelMatrix.set(modelMatrix);
		
		modelViewMatrix.set(viewMatrix).mul(this.modelMatrix);
		// This reuses the cached viewProjection, so each model change costs one product for the
		// MVP instead of two.
		modelViewProjectionMatrix.set(viewProjectionMatrix).mul(this.modelMatrix);
	}

	public void linkPrograms()
	{
		program = glCreateProgram();
		GLUtil.checkGlError("glCreateProgram", true);
		glAttachShader(program, vertexShader);
		glAttachShader(program, fragmentShader);
		glLinkProgram(program);
	}
	
	protected void loadShaders()
	{
		vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vshName);
		GLUtil.checkGlError("loadShaders GL_VERTEX_SHADER", true);
		fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fshName);
		GLUtil.checkGlError("loadShaders GL_FRAGMENT_SHADER", true);
	}
	
	/**
	 * numberOfPoints is the component count per vertex; this overload reads from a client-side
	 * buffer, while the int-offset overload reads from whatever buffer is bound to
	 * GL_ARRAY_BUFFER.
	 */
	public void setPosition(int numberOfPoints, int stride, FloatBuffer buffer)
	{
		glEnableVertexAttribArray(a_position);
		glVertexAttribPointer(a_position, numberOfPoints, GL_FLOAT, false, stride, buffer);
	}

	public void setPosition(int numberOfPoints, int stride, int offset)
	{
		glEnableVertexAttribArray(a_position);
		glVertexAttribPointer(a_position, numberOfPoints, GL_FLOAT, false, stride, offset);
	}
	
	public void setModelViewProjectionMatrix()
	{
		setModelViewProjectionMatrix(this.modelViewProjectionMatrix);
	}
	public void setModelViewProjectionMatrix(STMatrix4 m)
	{
		glUniformMatrix4fv(u_modelViewProjectionMatrix, 1, false, m.val, 0);
	}
	
	public static int loadShader(int type, String s)
	{
		int shader = 0;
		try {
			// short strings are asset file names, longer ones are the shader source itself
			if (s.length() < 100)
			{
				AssetManager assetMngr = Application.context.getAssets();
				InputStream is = assetMngr.open(s);
				StringBuffer sb = new StringBuffer("");
				byte[] buffer = new byte[1024];
				int count;
				while ((count = is.read(buffer)) != -1)
				{
					sb.append(new String(buffer, 0, count));
					buffer = new byte[1024];
				}
				is.close();
				s = sb.toString().trim();
			}
			shader = glCreateShader(type);
			glShaderSource(shader, s);
			glCompileShader(shader);
			int[] status = new int[1];
			glGetShaderiv(shader, GL_COMPILE_STATUS, status, 0);
			// A failed compile throws into the catch below, which prints the error and does not
			// rethrow it; the caller gets 0 if the asset could not be read, and otherwise gets the
			// created handle.
			if (status[0] == 0)
			{
				String error = glGetShaderInfoLog(shader);
				throw new Exception(error);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return shader;
	}
	
	public void prepareDraw()
	{
		if (G.currentEffect != this)
		{
			G.currentEffect = this;
			
			glUseProgram(program);
			
			glEnableVertexAttribArray(a_position);
		}
	}

	public void finishDraw()
	{
		glDisableVertexAttribArray(a_position);
	}

	public void draw(STMesh mesh, STMatrix4 modelMatrix)
	{
		// initProgram passes a byte offset to setPosition, and GL resolves that offset against the
		// bound GL_ARRAY_BUFFER, so the mesh buffer must be bound before drawRaw runs.
		if (G.currentBuffer != mesh.vertexBuffer)
		{
			glBindBuffer(GL_ARRAY_BUFFER, mesh.vertexBuffer);
			G.currentBuffer = mesh.vertexBuffer;
		}
		drawRaw(mesh, modelMatrix);
	}
	
	protected void initProgram(STMesh mesh, STMatrix4 modelMatrix)
	{
		setModelSpace(modelMatrix);
		setModelViewProjectionMatrix();
		setPosition(mesh.psPerVertex, mesh.vertexStride, mesh.psOffset);
	}

	/**
	 * drawRaw assumes the caller has already bound the mesh buffer and made this program current.
	 */
	public void drawRaw(STMesh mesh, STMatrix4 matrix)
	{
		initProgram(mesh, matrix);
		glDrawArrays(mesh._drawMode, mesh._startIndex, mesh.numberOfVertexes);
	}
}
