/*
 * Shared scratch objects and pools, all built when P first loads. It holds single temporaries of
 * common geometry types, fixed rings of reusable matrices, vectors, points, colors and rectangles,
 * and rings of precomputed random ints, floats and doubles drawn from M.rnd. Values from these are
 * reused, so callers must copy any they need to keep.
 */
package com.elranor.engine.core;

import com.badlogic.gdx.math.Vector2;
import com.evvitro.games.lib.interop.CGRect;
import com.evvitro.games.lib.interop.FixedPoint;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.util.FloatColor;
import com.evvitro.games.lib.util.FloatPoint;
import com.evvitro.games.lib.util.FloatRect;
import com.evvitro.games.lib.util.FloatSize;

public class P {

	/**
	 * Single shared instances; code that uses one must finish with it before another use
	 * overwrites it.
	 */
	public static Vector2 tmp0V2 = new Vector2();
	public static FloatPoint tmp0FP = new FloatPoint();
	public static FloatSize tmp0FS = new FloatSize();
	public static FixedPoint tmp0FX = new FixedPoint();
	public static GLKMatrix4 tmp0M4 = new GLKMatrix4();
	public static CGRect tmp0CGR = new CGRect();
	public static FloatRect tmp0FR = new FloatRect();

	/**
	 * Each element type needs a public no-argument constructor, since this ObjectPool constructor
	 * builds the elements by reflection.
	 */
	public static ObjectPool<GLKMatrix4> M4 = new ObjectPool<GLKMatrix4>(
			new GLKMatrix4[100], "GLKMatrix4");
	public static Vec2Pool V2 = new Vec2Pool(new Vector2[2000], "Vect2");
	public static FloatPointPool FP = new FloatPointPool(new FloatPoint[1000],
			"FloatPoint");
	public static ObjectPool<FloatColor> FC = new ObjectPool<FloatColor>(
			new FloatColor[250], "FloatColor");
	public static ObjectPool<FloatRect> FR = new ObjectPool<FloatRect>(
			new FloatRect[250], "FloatRect");
	public static ObjectPool<STVector2> STV2 = new ObjectPool<STVector2>(
			new STVector2[100], "STVector2");

	/**
	 * Full-range ints, negatives included.
	 */
	public static IntPool RndInt = new IntPool(10000, "RndInt") {
		@Override
		protected int init(int pos) {
			return M.rnd.nextInt();
		}
	};
	/**
	 * Holds 100000 entries, ten times the other random pools; M.abs can leave Integer.MIN_VALUE
	 * negative.
	 */
	public static IntPool RndAbsInt = new IntPool(100000, "RndAbsInt") {
		@Override
		protected int init(int pos) {
			return M.abs(M.rnd.nextInt());
		}
	};
	public static FloatPool RndFloat = new FloatPool(10000, "RndFloat") {

		@Override
		protected float init(int pos) {
			// Maps nextFloat's [0, 1) to [-1, 1).
			return (M.rnd.nextFloat() * 2.0f) - 1.0f;
		}
	};
	public static FloatPool RndAbsFloat = new FloatPool(10000, "RndAbsFloat") {

		@Override
		protected float init(int pos) {
			// Plain values in [0, 1).
			return 0 + M.rnd.nextFloat();
		}
	};
	public static DoublePool RndDouble = new DoublePool(10000, "RndDouble") {
		@Override
		protected double init(int pos) {
			// Maps nextDouble's [0, 1) to [-1, 1).
			return (M.rnd.nextDouble() * 2.0f) - 1.0f;
		}
	};
	public static DoublePool RndAbsDouble = new DoublePool(10000, "RndAbsDouble") {
		@Override
		protected double init(int pos) {
			return 0 + M.rnd.nextDouble();
		}
	};

	/**
	 * Empty; the pools are built by static initializers, so calling it only makes sure P is
	 * loaded.
	 */
	public static void initPools() {

	}
}
