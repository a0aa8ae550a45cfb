/*
 * Base sound manager wrapping a SoundPool for effects and a MediaPlayer for music; subclasses
 * supply initSoundPool and initMusic. play, stop and pause look sounds up in mSoundPoolMap, which
 * init does not create, so it must be filled before they are used. play scales each sound by the
 * global volumes in G and records its stream in a ring of recent streams that the mute and unmute
 * methods walk. Static wrappers forward to instance, which must be set first; release frees both
 * players and sets them to null so init can rebuild them.
 */
package com.elranor.engine.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.SparseArray;

import com.elranor.engine.core.G;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.Config;
import com.elranor.games.mixnconnect.SoundManager;

import java.io.IOException;

public abstract  class STSoundManager  {

	public static final int maxSounds = 16;

	public SoundPool mSoundPool;
	/**
	 * Ring of recent stream ids, parallel to sounds; play writes at streamIdPointer, which wraps
	 * at maxSounds, so only indices 0 to maxSounds - 1 are written.
	 */
	public int[] streamIds;
	public STSound[] sounds;
	public MediaPlayer mediaPlayer = null;
	public SparseArray<STSound> mSoundPoolMap;

	public int streamIdPointer = 0;

	/**
	 * Shared object that every static wrapper below calls into.
	 */
	public static SoundManager instance;

	public abstract void initSoundPool() throws IOException;
	public abstract void initMusic() throws IOException;

	public void init(Context ctx) {
		// Each player is created only when null, so repeated init calls keep the existing players
		// and their loaded content.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				initMusic();

			} catch (Exception ex) {

				STLog.e(ex);
			}


		}
		if (mSoundPool == null) {
			streamIds = new int[maxSounds * 2];
			sounds = new STSound[maxSounds * 2];
			// Up to maxSounds streams can play at once on the music stream type.
			mSoundPool = new SoundPool(maxSounds, AudioManager.STREAM_MUSIC, 0);
			try {

				initSoundPool();

			} catch (Exception ex) {
				STLog.e(ex);

			}
		}
	}

	public int play(int soundID, float volume, int loop, boolean force) {
		if (mSoundPool == null)
			return -1;

		// soundID must already be registered in mSoundPoolMap.
		STSound vSound = mSoundPoolMap.get(soundID);

		// A forced or singleton sound stops its previous stream first, so only one copy plays;
		// prevStream -1 means it has never played.
		if (force || vSound.singleton) {
			if (vSound.prevStream != -1)
				mSoundPool.stop(vSound.prevStream);
		}

		// Example: base 0.5, requested 1.0, sfx volume 0.8 and multiplier 1.0 give 0.4 on both
		// channels.
		float vol = vSound.volume * volume * G.currentSfxVolume * G.volumeMultiplier;

		// Priority 1 at normal rate; loop follows SoundPool, where 0 plays once and -1 loops
		// forever.
		final int stream = mSoundPool.play(vSound.id, vol, vol, 1, loop, 1.0f);
		vSound.prevStream = stream;
		streamIds[streamIdPointer] = stream;
		sounds[streamIdPointer] = vSound;
		streamIdPointer++;
		// With maxSounds 16, the 17th play reuses slot 0 and overwrites the oldest record.
		streamIdPointer %= maxSounds;
		return stream;
	}

	public void stop(int soundID) {
		if (mSoundPool == null)
			return;
		STSound vSound = mSoundPoolMap.get(soundID);
		// Only the latest stream of this sound is stopped; earlier overlapping streams keep
		// playing.
		mSoundPool.stop(vSound.prevStream);
	}

	public void pause(int soundID) {
		if (mSoundPool == null)
			return;
		STSound vSound = mSoundPoolMap.get(soundID);
		mSoundPool.pause(vSound.prevStream);
	}

	public void pauseAll() {
		// autoPause pauses every active stream in the pool, which resumeAll undoes with
		// autoResume.
		if (mSoundPool != null)
			mSoundPool.autoPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();
		}
	}

	public void unMuteAll() {
		unMuteMusic();
		unMuteSounds();
	}

	public void unMuteSounds() {

		// The target volume is stored even with no pool, so later plays use it.
		G.currentSfxVolume = Config.targetSfxVolume;

		if (mSoundPool == null)
			return;
		float vol;
		// Reapplies volume to recorded streams as base volume times sfx volume times multiplier,
		// without the per-call volume given to play.
		for (int i = 0; i < streamIds.length; i++) {
			if (sounds[i] == null)
				continue;

			vol = sounds[i].volume * G.currentSfxVolume * G.volumeMultiplier;
			mSoundPool.setVolume(streamIds[i], vol, vol);
		}



	}

	public void unMuteMusic() {
		G.currentMusicVolume = Config.targetMusicVolume;

		if (mediaPlayer == null)
			return;
		mediaPlayer.setVolume(G.currentMusicVolume * G.volumeMultiplier, G.currentMusicVolume * G.volumeMultiplier);

	}

	public void muteSound() {
		// Zeroing the global sfx volume also makes later plays silent, because play multiplies by
		// it.
		G.currentSfxVolume = 0;

		if (mSoundPool == null)
			return;
		for (int i = 0; i < streamIds.length; i++) {
			mSoundPool.setVolume(streamIds[i], 0, 0);
		}


	}

	public void muteMusic() {
		G.currentMusicVolume = 0;

		if (mediaPlayer == null)
			return;
		mediaPlayer.setVolume(G.currentMusicVolume * G.volumeMultiplier, G.currentMusicVolume * G.volumeMultiplier);

	}

	public void muteAll() {
		muteMusic();
		muteSound();
	}

	public void clear() {
		if (mSoundPool != null) {
			// Unloads every registered sound from the pool before emptying the map;
			// mediaPlayer.reset returns the player to its idle state, so music must be set up
			// again before it can play.
			for (int i = 0; i < mSoundPoolMap.size(); i++) {
				int vKey = mSoundPoolMap.keyAt(i);
				STSound vSound = mSoundPoolMap.get(vKey);
				mSoundPool.unload(vSound.id);
			}
			mSoundPoolMap.clear();
		}
		if (mediaPlayer != null) {
			mediaPlayer.reset();
		}
	}

	public void release() {
		if (mSoundPool != null) {
			// clear runs first so that sounds are unloaded and the map is emptied before the pool
			// is released.
			this.clear();
			mSoundPool.release();
			mSoundPool = null;
			mSoundPoolMap = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public static int playSound(int soundID, float volume, int loop, boolean force) {
		return instance.play(soundID, volume, loop, force);
	}

	public static int playSound(int soundID) {
		return playSound(soundID, 1.0f, 0, false);
	}

	public static void stopSound(int soundID) {
		instance.stop(soundID);
	}

	public static void pauseSound(int soundID) {
		instance.pause(soundID);
	}

	public static void pauseAllSound() {
		instance.pauseAll();
	}

	public static void muteAllSound() {
		instance.muteAll();
	}

	public static void resumeAllSound() {
		instance.resumeAll();
	}

	public void resumeAll() {
		if (mSoundPool != null)
			mSoundPool.autoResume();
		if (mediaPlayer != null) {
			// MediaPlayer.start resumes music from where pauseAll paused it.
			mediaPlayer.start();
		}

	}

}
