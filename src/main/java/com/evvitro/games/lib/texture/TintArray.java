/*
 * Holds a copy of the first tintCount colours and pushes one into tint colour 0 of
 * G.currentEffect, which must be an STColorEffect for the cast to succeed.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.G;
import com.elranor.engine.effects.STColorEffect;

public class TintArray
{
	FloatColor[] tints;
	int tintCount;
	/**
	 * The constructor doesn't set this, so Java starts it at 0.
	 */
	int defaultTintIndex;

	public TintArray(FloatColor[] tintArray, int tintCount)
	{
		this.tintCount = tintCount;
		tints = new FloatColor[this.tintCount];
		for (int i = 0; i < this.tintCount; i++)
		{
			tints[i] = tintArray[i];
		}
	}

	public void dealloc()
	{
	}

	public FloatColor defaultTint()
	{
		return tints[defaultTintIndex];
	}

	public void bindTint(int index)
	{
		((STColorEffect) G.currentEffect).setTintColor0(tints[index].red, tints[index].green, tints[index].blue, tints[index].alpha);
	}

	/**
	 * Scales all four channels by alpha: (1, 0.5, 0, 1) at alpha 0.5 becomes (0.5, 0.25, 0, 0.5).
	 */
	public void bindTint(int index, float alpha)
	{
		((STColorEffect) G.currentEffect).setTintColor0(tints[index].red * alpha, tints[index].green * alpha, tints[index].blue * alpha, tints[index].alpha * alpha);
	}

	public void bindDefaultTint()
	{
		bindTint(defaultTintIndex);
	}

	public void bindDefaultTintWithAlpha(float alpha)
	{
		bindTint(defaultTintIndex, alpha);
	}

}
