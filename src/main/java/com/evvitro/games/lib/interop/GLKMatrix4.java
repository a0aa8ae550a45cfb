/*
 * Matrix type whose static helpers each build a new matrix from a copy of the input, covering
 * identity, translation and a uniform scale in x and y.
 */
package com.evvitro.games.lib.interop;

import com.badlogic.gdx.math.Matrix4;
import com.elranor.engine.core.STMatrix4;

public class GLKMatrix4 extends STMatrix4 {

	private static final long serialVersionUID = -4309126377125487425L;

	public static GLKMatrix4 identity = GLKMatrix4.createIdentity();

	public GLKMatrix4() {
		super();
	}

	public GLKMatrix4(Matrix4 mat) {
		super(mat);
	}

	public static GLKMatrix4 createIdentity() {
		GLKMatrix4 mat4 = new GLKMatrix4();
		mat4.idt();
		return mat4;
	}

	public static GLKMatrix4 GLKMatrix4Identity() {
		return createIdentity();
	}

	public static GLKMatrix4 GLKMatrix4Translate(GLKMatrix4 mat, float x, float y, float z) {
		// Copies mat first, so the argument passed in is not changed.
		GLKMatrix4 result = new GLKMatrix4(mat);
		result.translate(x, y, z);
		return result;
	}

	public static GLKMatrix4 GLKMatrix4Translate2(GLKMatrix4 mat, CGPoint p) {
		return GLKMatrix4Translate(mat, p.x, p.y, 0);
	}

	public static GLKMatrix4 GLKMatrix4Scale2(GLKMatrix4 mat, float s) {
		GLKMatrix4 result = new GLKMatrix4(mat);
		// z stays at 1, so only the plane is scaled; for example, s = 2 doubles x and y and leaves
		// z alone.
		result.scale(s, s, 1);
		return result;
	}
}
