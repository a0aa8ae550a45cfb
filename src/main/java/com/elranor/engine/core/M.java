/*
 * Static math helpers with C-style names that wrap java.lang.Math, most of them narrowing double
 * results to float, plus pi constants and the shared Random that G and P draw from.
 */
package com.elranor.engine.core;

import java.util.Random;

public class M {

	/**
	 * Computed from Math.PI; PI, PI2 and PI05 below give the same values as float literals.
	 */
	public static final float M_PI_M_2 = (float) (Math.PI * 2.0);
	public static final float M_PI_2 = (float) (Math.PI / 2.0);
	public static final float M_PI = (float)Math.PI;

	public static final float PI = 3.1415926535897932384626433832795f;
	public static final float PI2 = 6.2831853071795864769252867665590f;
	public static final float PI05 = 1.5707963267948966192313216916398f;

	/**
	 * Single shared generator; G.init and P's random pools both draw from it, so seeding it
	 * affects all of them.
	 */
	public static Random rnd = new Random();

	public static float sinf(float f) {
		return (float) Math.sin(f);
	}

	public static float sinf(double f) {
		return (float) Math.sin(f);
	}

	public static float cosf(float f) {
		return (float) Math.cos(f);
	}

	public static float cosf(double f) {
		return (float) Math.cos(f);
	}

	public static float fabsf(float f) {
		return Math.abs(f);
	}

	public static float fabsf(double f) {
		return (float) Math.abs(f);
	}

	public static double fabs(double f) {
		return Math.abs(f);
	}

	public static int abs(int i) {
		// Math.abs(Integer.MIN_VALUE) stays negative.
		return Math.abs(i);
	}

	public static float sqrtf(float f) {
		return (float) Math.sqrt(f);
	}

	public static float roundf(float f) {
		// Math.round on a float rounds half up to an int, so -2.5 gives -2 and values beyond int
		// range saturate.
		return (float) Math.round(f);
	}

	public static float roundf(double f) {
		return (float) Math.round(f);
	}

	public static double round(double f) {
		return (double) Math.round(f);
	}

	public static float MIN(float a, float b) {
		return Math.min(a, b);
	}

	public static long MIN(long a, long b) {
		return Math.min(a, b);
	}

	public static double MIN(double a, double b) {
		return Math.min(a, b);
	}

	public static float MAX(float a, float b) {
		return Math.max(a, b);
	}

	public static long MAX(long a, long b) {
		return Math.max(a, b);
	}

	public static double MAX(double a, double b) {
		return Math.max(a, b);
	}

	public static int MIN(int a, int b) {
		return Math.min(a, b);
	}

	public static int MAX(int a, int b) {
		return Math.max(a, b);
	}

	public static float hypot(float a, float b) {
		return (float) Math.hypot(a, b);
	}

	public static float hypotf(float a, float b) {
		return (float) Math.hypot(a, b);
	}

	public static float floorf(float f) {
		return (float) Math.floor(f);
	}

	public static double floor(double f) {
		return Math.floor(f);
	}

	public static float ceilf(float f) {
		return (float) Math.ceil(f);
	}

	public static double ceil(double f) {
		return Math.ceil(f);
	}

	public static long lroundf(float f) {
		// Uses the float overload of Math.round, which returns an int, so results are capped at
		// int range before widening to long.
		return (long) Math.round(f);
	}

	public static float atan2f(float y, float x) {
		return (float) Math.atan2(y, x);
	}

	public static double atan2(double y, double x) {
		return Math.atan2(y, x);
	}

	public static float powf(float base, float exponent) {
		return (float) Math.pow(base, exponent);
	}

	public static float acosf(float a) {
		return (float) Math.acos(a);
	}

	public static float expf(float a) {
		return (float) Math.exp(a);
	}

	public static float expf(double a) {
		return (float) Math.exp(a);
	}

	public static double fmod(double a, double b) {
		// Java's % keeps the sign of the dividend, so fmod(-5, 3) gives -2.
		return a % b;
	}

	public static float fmodf(float a, float b) {
		return a % b;
	}

	public static float fmodf(double a, double b) {
		return (float) (a % b);
	}

	public static float lerp(float a, float b, float fraction) {
		// Unclamped, so a fraction outside [0, 1] extrapolates: lerp(0, 10, 1.5) gives 15.
		return a + ((b - a) * fraction);
	}

	public static int sign(float a) {
		// Zero and NaN both give 0.
		if (a > 0)
			return 1;
		else if (a < 0)
			return -1;
		else
			return 0;
	}

	public static int sign(int a) {
		return (a > 0 ? 1 : 0) - (a < 0 ? 1 : 0);
	}

	public static int signf(float a) {
		return (a > 0 ? 1 : 0) - (a < 0 ? 1 : 0);
	}
	
	public static int trunc(double v){
		// The cast truncates toward zero: -2.7 gives -2, NaN gives 0, and values out of int range
		// saturate.
		return (int) v;
	}
	
	public static int trunc(float v){
		return (int) v;
	}
	
	public static float truncf(double v){
		// Truncates through an int cast, so values beyond int range clamp to the int bounds before
		// widening back to float.
		return (int) v;
	}
	
	public static float truncf(float v){
		return (int) v;
	}
}
