/*
 * Loads one sound asset into a SoundPool and keeps its pool id, base volume, last stream played
 * and whether only one instance may play at a time.
 */
package com.elranor.engine.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.SoundPool;

public class STSound {
	public int id = 0;
	public float volume;
	public int prevStream = -1;
	public boolean singleton = false;

	public STSound(float volume, String soundName, Context ctx, SoundPool soundPool, boolean singleton) {
		this.singleton = singleton;
		try {
			// Any failure to open or load is swallowed, leaving id at 0 while the volume is still
			// stored.
			AssetFileDescriptor assFD = ctx.getAssets().openFd(soundName);
			this.id = soundPool.load(assFD.getFileDescriptor(), assFD.getStartOffset(), assFD.getLength(), 1);
		} catch (Exception ex) {

		}
		this.volume = volume;
	}
}
