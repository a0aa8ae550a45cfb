/*
 * Registers three sound effects under the ids held in sfxButton, sfxConnect and sfxComplete, and
 * loads no music. createInstance builds the shared instance on its first call and returns that
 * same object on every later call.
 */
package com.elranor.games.mixnconnect;

import android.util.SparseArray;

import com.elranor.engine.media.STSound;
import com.elranor.engine.media.STSoundManager;

import java.io.IOException;

public class SoundManager extends STSoundManager {
    public static int sfxButton = 1;
    public static int sfxConnect = 2;
    public static int sfxComplete = 3;

    public static SoundManager createInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return (SoundManager)instance;
    }

    public SoundManager getInstance() {
        return (SoundManager)instance;
    }

    protected SoundManager() {
        super();
    }

    @Override
    public void initSoundPool() throws IOException {
        // Each call builds a new map. SparseArray.put replaces an entry with a duplicate key, so
        // the three ids must stay distinct for all three sounds to be kept.
        mSoundPoolMap = new SparseArray<STSound>();
        mSoundPoolMap.put(sfxButton, new STSound(1, "GameResources/Sounds/button.wav", Application.context, mSoundPool, false));
        mSoundPoolMap.put(sfxConnect, new STSound(1, "GameResources/Sounds/connect.wav", Application.context, mSoundPool, false));
        mSoundPoolMap.put(sfxComplete, new STSound(1, "GameResources/Sounds/complete.wav", Application.context, mSoundPool, false));
    }

    @Override
    public void initMusic() throws IOException {
    }
}
