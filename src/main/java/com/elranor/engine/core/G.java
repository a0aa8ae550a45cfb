/*
 * Holds engine-wide static state: screen and design sizes, shader effects with the current and
 * previous one, bound texture and buffer ids, volumes, a font, frame groups, and three tables of
 * 1024 entries of random floats, ints and unit directions. init fills the tables, and until it
 * runs the float and int getters return 0 and the direction getter returns null. Each getter moves
 * its own cursor through its table and wraps it, so the three sequences advance independently of
 * one another.
 */
package com.elranor.engine.core;

import com.elranor.engine.effects.STBaseEffect;
import com.elranor.engine.effects.STColorEffect;
import com.elranor.engine.effects.STFullEffect;
import com.elranor.engine.effects.STTextureBCEffect;
import com.elranor.engine.effects.STTextureEffect;
import com.elranor.games.mixnconnect.Config;
import com.evvitro.games.lib.texture.FrameGroup;
import com.evvitro.games.lib.texture.Texture;
import com.evvitro.games.lib.texture.TextureFont;
import com.evvitro.games.lib.util.STUtil;

import java.util.Map;

public class G {

	public static int screenWidth = 0;
	public static int screenHeight = 0;

	public static final String resourceFolder = "GameResources";

	public static float volumeMultiplier = 1;

	public static Texture texture;

	public static STBaseEffect baseEffect;
	public static STFullEffect fullEffect;
	public static STColorEffect colorEffect;
	public static STTextureEffect textureEffect;
	public static STTextureBCEffect textureBCEffect;

	public static STBaseEffect currentEffect;
	public static STBaseEffect previousEffect;
	public static int currentTexture = -1;
	public static int currentBuffer = -1;

	public static int fps = 0;

	/**
	 * Copied from Config's target volumes once, when G is first loaded.
	 */
	public static float currentSfxVolume = Config.targetSfxVolume;
	public static float currentMusicVolume = Config.targetMusicVolume;

	public static float designedWidth = 1080.0f;
	public static float designedHeight = 1920.0f;
	public static float dwr = 1;
	// Admob
	public static STVector2 admobBannerSize = new STVector2();

	//
	// Font
	//
	public static TextureFont scoreFont;
	public static Map<String, FrameGroup> itemsByName;

	// ///////////////////////////////////////////////
	// Random values
	// ///////////////////////////////////////////////
	public static int NUMBER_OF_RANDOM_NUMBER = 1024;
	/**
	 * The tables are sized from NUMBER_OF_RANDOM_NUMBER once, when G loads, while init and the
	 * getters read the same field, so the count must stay at its load-time value.
	 */
	public static float[] randomFloatValues = new float[G.NUMBER_OF_RANDOM_NUMBER];
	public static int[] randomIntValues = new int[G.NUMBER_OF_RANDOM_NUMBER];
	public static STVector2 randomDirection2D[] = new STVector2[G.NUMBER_OF_RANDOM_NUMBER];
	public static int nextRandomFloatValue = 0;
	public static int nextRandomIntValue = 0;
	public static int nextRandomDir = 0;

	public static boolean init() {
		// One full turn split into 1024 steps of about 0.00614 rad, so the directions cover the
		// circle evenly before shuffling.
		float angleStep = M.M_PI_M_2 / NUMBER_OF_RANDOM_NUMBER;

		for (int i = 0; i < NUMBER_OF_RANDOM_NUMBER; ++i) {

			// Evenly spaced values 0, 1/1024, ..., 1023/1024, each appearing once; their order
			// comes only from the shuffles below.
			randomFloatValues[i] = (float) i
					/ NUMBER_OF_RANDOM_NUMBER;

			// Math.abs leaves Integer.MIN_VALUE negative, so in rare cases an entry can be
			// negative.
			randomIntValues[i] = M.abs(M.rnd.nextInt());

			float angle = i * angleStep;

			// The negated angle runs the directions clockwise; e.g. i = 256 gives angle π/2 and a
			// vector of about (0, -1).
			randomDirection2D[i] = new STVector2((float) Math.cos(-angle),
					(float) Math.sin(-angle));

		}
		// Floats and directions each pass five times through STUtil.shuffleArray; the int table is
		// left in its drawn order.
		STUtil.shuffleArray(randomFloatValues);
		STUtil.shuffleArray(randomFloatValues);
		STUtil.shuffleArray(randomFloatValues);
		STUtil.shuffleArray(randomFloatValues);
		STUtil.shuffleArray(randomFloatValues);

		STUtil.shuffleArray(randomDirection2D);
		STUtil.shuffleArray(randomDirection2D);
		STUtil.shuffleArray(randomDirection2D);
		STUtil.shuffleArray(randomDirection2D);
		STUtil.shuffleArray(randomDirection2D);
		// Always returns true.
		return true;
	}

	public static float getNextRandomFloat() {

		// The cursor resets at 1023 and is then pre-incremented, so starting from 0 the reads run
		// over slots 1, 2, ..., 1023, 1, ... and slot 0 is never returned.
		if (nextRandomFloatValue >= G.NUMBER_OF_RANDOM_NUMBER - 1)
			nextRandomFloatValue = 0;
		return G.randomFloatValues[++nextRandomFloatValue];
	}

	public static int getNextRandomInt() {

		// Same cursor scheme as the float getter, over the int table.
		if (nextRandomIntValue >= G.NUMBER_OF_RANDOM_NUMBER - 1)
			nextRandomIntValue = 0;
		return G.randomIntValues[++nextRandomIntValue];
	}

	/**
	 * Returns the table's own STVector2, so a caller that modifies it changes later results.
	 */
	public static STVector2 getNextRandomDirection() {

		if (nextRandomDir >= G.NUMBER_OF_RANDOM_NUMBER - 1)
			nextRandomDir = 0;
		return G.randomDirection2D[++nextRandomDir];

	}

}
