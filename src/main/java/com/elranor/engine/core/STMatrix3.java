/*
 * Extends libGDX Matrix3; setSafe resets to identity before copying a raw array.
 */
package com.elranor.engine.core;

import com.badlogic.gdx.math.Matrix3;

public class STMatrix3 extends Matrix3 {

	private static final long serialVersionUID = 280928793522816464L;

	public STMatrix3() {
		super();
	}

	public STMatrix3(float[] values) {
		super(values);
	}

	public STMatrix3(STMatrix3 mat) {
		super(mat);
	}

	public STMatrix3 setSafe(float[] values) {
		set(new Matrix3());
		// Arrays shorter than nine keep the identity entries that follow them.
		System.arraycopy(values, 0, val, 0, values.length);
		return this;
	}
}
