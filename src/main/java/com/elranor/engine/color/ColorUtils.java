/*
 * Wraps four color channels, given as floats or as ints, into an STVector4 in r, g, b, a order.
 */
package com.elranor.engine.color;

import com.elranor.engine.core.STVector4;

public class ColorUtils {

	public static STVector4 CreateFromColor(float r, float g, float b, float a) {
		return new STVector4(r, g, b, a);
	}

	public static STVector4 CreateFromColor(int r, int g, int b, int a) {
		return new STVector4(r, g, b, a);
	}
}
