/*
 * Represents an RGBA color as a four-component vector, scaling 0 to 255 integers and hex bytes
 * down by 255 into float channels. Shared constants sit beside factories that return fresh
 * instances, and toString names a color by testing it in order against the ColorManagerV2 palette
 * with the tolerant equals.
 */
package com.elranor.engine.core;

import com.elranor.games.mixnconnect.level.ColorManagerV2;

import java.math.BigDecimal;

public class STColor extends STVector4
{

	public static final STColor white = new STColor(1, 1, 1, 1);
	public static final STColor white2 = new STColor("e8e8e8");
	public static final STColor black = new STColor(0, 0, 0, 1);
	public static final STColor dark = new STColor("141414");
	public static final STColor red = new STColor(1, 0, 0, 1);
	public static final STColor green = new STColor(0, 1, 0, 1);
	public static final STColor blue = new STColor(0, 0, 1, 1);
	public static final STColor yellow = new STColor(1, 1, 0, 1);
	public static final STColor purple = new STColor(1, 0, 1, 1);
	
	public static final STColor glow = new STColor("fff6d3");

	public static STColor newWhite() {
		return new STColor(1, 1, 1, 1);
	}

	public static STColor newBlack() {
		return new STColor(0, 0, 0, 1);
	}

	public static STColor newTrans() {
		return new STColor(0, 0, 0, 0);
	}

	public STColor() {
		super();
	}

	public STColor(final float red, final float green, final float blue,
			final float alpha) {
		super(red, green, blue, alpha);
	}

	public static STColor fromRGB(int r, int g, int b, int a) {
		// Each channel is divided by 255, so fromRGB(255, 128, 0, 255) gives about (1.0, 0.502,
		// 0.0, 1.0).
		return new STColor(r / 255.0f, g / 255.0f, b / 255.0f, a / 255.0f);
	}

	public static float round(float d, int decimal) {
		// Going through Float.toString rounds the printed decimal rather than the exact binary
		// value: round(0.125f, 2) yields 0.13 under HALF_UP.
		BigDecimal bd = new BigDecimal(Float.toString(d));
		bd = bd.setScale(decimal, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	public STColor(String hex) {

		// Starts all zero, so a string that is neither 6 nor 8 characters after stripping leaves
		// the color at (0, 0, 0, 0).
		super(0, 0, 0, 0);
		if (hex.startsWith("#")) {
			hex = hex.substring(1);
		}

		int c;

		if (hex.length() == 6) {
			// For ff8000 the shifted bytes are ff, 80 and 00, giving red 1.0, green about 0.502
			// and blue 0, with alpha fixed at 1.
			c = (int) Long.parseLong(hex, 16);
			set(
					((float) (c >> 16 & 0xff)) / 255.0f,
					((float) (c >> 8 & 0xff)) / 255.0f,
					((float) (c >> 0 & 0xff)) / 255.0f, 1);
		}

		// 8 hex digits: alpha in the top byte
		if (hex.length() == 8) {
			// Long.parseLong accepts values above 7fffffff that Integer.parseInt would reject; the
			// int cast keeps the low 32 bits, and the 0xff masks make any sign bits harmless.
			c = (int) Long.parseLong(hex, 16);
			set(
					((float) (c >> 16 & 0xff) / 255.0f),
					((float) (c >> 8 & 0xff) / 255.0f),
					((float) (c >> 0 & 0xff) / 255.0f),
					((float) (c >> 24 & 0xff) / 255.0f));
		}

	}

	public STColor(STVector4 color) {
		super(color);
	}

	public boolean equals(final STColor vColor) {
		// Compares only x, y and z, each within 0.05, so colors that differ only in the fourth
		// component count as equal; this overloads rather than overrides Object.equals.
		return M.fabs(vColor.x - x) < 0.05f && M.fabs(vColor.y - y) < 0.05f && M.fabs(vColor.z - z) < 0.05f;
	}

	@Override
	public String toString() {
		if (equals(ColorManagerV2.clrOrange))
			return "Orange";
		if (equals(ColorManagerV2.clrBlue))
			return "Blue";
		if (equals(ColorManagerV2.clrRed))
			return "Red";
		if (equals(ColorManagerV2.clrYellow))
			return "Yellow";
		if (equals(ColorManagerV2.clrGreen))
			return "Green";
		if (equals(ColorManagerV2.clrPurple))
			return "Purple";
		if (equals(ColorManagerV2.clrGray))
			return "Gray";
		return super.toString();
	}

}
