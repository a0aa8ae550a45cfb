/*
 * Maps a parameter to a value between v0 and v1. A repeat policy first folds the parameter into
 * [0, 1] by clamping, wrapping, wrapping with an accumulated offset, or ping-ponging. An easing
 * curve then turns it into a weight K0, and the result is v0 + (v1 - v0) * K0. The overload taking
 * t0 and t1 first rescales a time into [0, 1], and the three-argument form is a clamped linear
 * blend.
 */
package com.elranor.engine.core;

public class InterpolatorV1 {

	static public final int itLinear = 0, itSmooth = 1, itExpUp = 2, itExpDown = 3, itPulse = 4, itBubble = 5;
	static public final int otConstant = 0, otRepeat = 1, otRelativeRepeat = 2, otMirror = 3;

	/**
	 * A v at or before t0 gives 0, and at or after t1 gives 1; e.g. v = 1.5 with t0 = 1 and t1 = 3
	 * gives 0.25. With otRepeat, t = 1 wraps to 0, so times at or past t1 return v0.
	 */
	public static float getValue(float v, float v0, float v1, int repeat_policy, int interpolation, float t0, float t1) {
		float t = 0;
		if (v <= t0)
			t = 0;
		else if (v >= t1)
			t = 1;
		else
			t = (v - t0) / (t1 - t0);
		return getValue(t, v0, v1, repeat_policy, interpolation);
	}

	public static float getValue(float v, float v0, float v1, int repeat_policy, int interpolation) {
		float t = 0;
		switch (repeat_policy) {
		case otConstant:
			t = v;
			t = M.MAX(M.MIN(t, 1), 0);
			break;
		case otRepeat:
			t = v - M.floorf(v);
			break;
		case otRelativeRepeat: {
			t = v - M.floorf(v);
			// Adds one full span per completed cycle so the value keeps climbing: v = 2.25, v0 =
			// 0, v1 = 10, linear gives 2 * 10 + 2.5 = 22.5.
			return M.floorf(v) *(v1- v0) + getValue(t, v0, v1, interpolation);
		}
		case otMirror: {
			// Even whole parts run forward and odd ones backward: v = 1.25 gives t = 0.75, and v =
			// 2.25 gives 0.25.
			if (((int) v) % 2 == 0) {
				t = v - M.floorf(v);
			} else {
				t = 1 - (v - M.floorf(v));
			}
			break;
		}
		default:
			// unknown repeat policy
			return 1;
		}
		return getValue(t, v0, v1, interpolation);
	}

	public static float getValue(float v, float v0, float v1) {
		return getValue(v, v0, v1, otConstant, itLinear);
	}

	public static float getValue(float t, float v0, float v1, int interpolation) {
		float T;
		float K0;
		switch (interpolation) {
		case itLinear: {
			T = t;
			K0 = T;
			break;
		}
		case itSmooth: {
			// Cosine ease, slow at both ends: t = 0.5 gives K0 = 0.5, and t = 0.25 gives about
			// 0.146.
			T = (M.cosf(t * M.M_PI) + 1) / 2;
			K0 = 1 - T;
			break;
		}
		case itExpUp: {
			// Starts slowly and speeds up: t = 0.5 gives 1 - cos(π/4), about 0.293.
			K0 = 1 - M.cosf((double) t * M.M_PI_2);
			break;
		}
		case itExpDown: {
			// Starts fast and slows down: t = 0.5 gives sin(π/4), about 0.707.
			K0 = M.sinf((double) t * M.M_PI_2);
			break;
		}
		case itPulse: {
			// Rises from 0 to 1 at t = 0.5 and falls back to 0 at t = 1, so both ends return v0.
			T = (M.cosf(M.M_PI_M_2 * t - M.M_PI) + 1) / 2;
			K0 = T;
			break;
		}
		case itBubble: {
			float v01;
			// Climbs to 1.25 * v1 over the first 70% of t, then eases back to v1; the factors
			// 1.4285715 and 3.3333333 are 1/0.7 and 1/0.3, rescaling each part to [0, 1].
			v01 = 1.25f * v1;
			if (t < 0.7f) {
				return getValue(t * 1.4285715f, v0, v01, itExpUp);
			} else {
				return getValue(1.0f - (1.0f - t) * 3.3333333f, v01, v1, itExpDown);
			}
		}
		default:
			return v0;
		}
		return v0 + (v1 - v0) * (K0);
	}

}
