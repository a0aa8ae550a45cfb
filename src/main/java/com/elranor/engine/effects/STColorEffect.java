/*
 * Adds a four-component tint uniform to the base effect, looked up after the base constructor has
 * linked the program; the three setters upload that same uniform from an array, from four floats
 * or from a vector.
 */
package com.elranor.engine.effects;

import static android.opengl.GLES20.*;

import com.elranor.engine.core.STVector4;
import com.evvitro.games.lib.glutil.GLUtil;

public class STColorEffect extends STBaseEffect
{
	private int u_tintColor0 = -1;
	
	public STColorEffect(String vsh, String fsh)
	{
		super(vsh, fsh);
		
		u_tintColor0 = glGetUniformLocation(program, "u_tintColor0");
		GLUtil.checkGlError("glGetUniformLocation", true);
	}
	
	public void setTintColor0(float[] c)
	{
		glUniform4fv(u_tintColor0, 1, c, 0);
	}
	public void setTintColor0(float r, float g, float b, float a)
	{
		glUniform4f(u_tintColor0, r, g, b, a);
	}
	public void setTintColor0(STVector4 c)
	{
		glUniform4f(u_tintColor0, c.x, c.y, c.z, c.w);
	}
}
