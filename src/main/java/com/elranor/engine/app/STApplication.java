/*
 * Abstract base for the game application, reached through the static instance and context set by
 * the constructor. Construction runs __init, which loads user data, copies saved volumes into G
 * and creates the sound manager before calling the subclass init. Later __loadResources
 * initializes sound, reloads resources, marks the app initialized and resumes it. The
 * double-underscore wrappers keep the paused flag and the engine managers in step before
 * delegating to the abstract hooks.
 */
package com.elranor.engine.app;

import android.content.Context;
import android.opengl.GLES20;
import android.util.Log;
import android.util.SparseArray;

import com.badlogic.gdx.backends.android.AndroidGL20;
import com.elranor.engine.core.G;
import com.elranor.engine.core.STIntervalManager;
import com.elranor.engine.core.STResource;
import com.elranor.engine.media.STSoundManager;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.User;

import java.util.HashMap;
import java.util.Map;

public abstract class STApplication {
	public static Context context;
	
	public static AndroidGL20 mGlEs20;
	public static GLES20 gl;
	
	public static STApplication instance;
	public STSoundManager soundManager;
	public STApplicationRenderer renderer;
	
	public String name;
	
	public boolean performanceCheckRequired = false;
	public boolean paused = false;
	public boolean initialized = false;
	
	public abstract void preInit();
	public abstract void init();
	
	public abstract void onPause();
	public abstract void onResume();
	public abstract void reloadResources();
	public abstract void surfaceChanged(int width, int height);
	public abstract void update(float dTime);
	public abstract void draw();
	
	public static String playerName = "";
	public static boolean readyToSignIn = false;
	public static boolean gameCenterAvailable = false;
	
	public static boolean devModeIsReady = false;
	
	public SparseArray<STResource> resources = new SparseArray<STResource>();
	
	private static int nextId = 0;
	private static Map<String, Integer> stringIds = new HashMap<String, Integer>();
	
	/**
	 * Interns a string as a small integer id: an unseen string gets the next counter value and a
	 * repeat returns its stored id, e.g. "a" gives 0, "b" gives 1, "a" again gives 0.
	 */
	public static int ResolveStringId(String s){
		if(stringIds.containsKey(s))
			return stringIds.get(s);
		stringIds.put(s, nextId);
		return nextId++;
	}
	
	public abstract STSoundManager createSoundManagerInstance();
	
	/**
	 * The static instance and context are set before __init runs the subclass hooks.
	 */
	public STApplication(String name, final Context context){
		instance = this;
		STApplication.context = context;

		__init();
	}
	
	public void __onPause(){
		paused = true;
		onPause();
	}
	
	public void __onResume(){
		paused = false;
		onResume();
	}
	
	public void __loadResources(){
		STSoundManager.instance.init(context);
		Log.i("SNT", "Application SoundManager Init");
		reloadResources();
		// initialized is set only after resources reload, and the renderer's frame loop checks it,
		// so update and draw are skipped until loading finishes.
		this.initialized = true;
		__onResume();
	}
	
	public void __init(){
		if(!initialized){
			Log.i("SNT", "Application is already initialized");
			preInit();
				
			User.touch();
			STUserDataManager.loadAll();
			
			// Saved volume settings are copied into the globals before the sound manager is
			// created.
			G.volumeMultiplier = STUserDataManager.Volume.value;
			G.currentSfxVolume = STUserDataManager.SfxVolume.value;
			G.currentMusicVolume = STUserDataManager.MusicVolume.value;
			
			soundManager = createSoundManagerInstance();
			
			init();
		}
	}
	
	public void __freeResources(){
		soundManager.release();
	}
	
	public void __surfaceChanged(int w, int h, String trigger){
		GLES20.glViewport(0, 0, w, h);
		
		STApplicationRenderer.setNewScreenSize(w, h, trigger);
		surfaceChanged(w, h);		
	}
	
	public void __update(float dTime){
		// While paused, interval timers, UI and the subclass update are all skipped; the engine
		// managers advance before the subclass sees the frame.
		if(!paused){
			STIntervalManager.update(dTime);
			STUIManager.getInstance().update(dTime);
			
			update(dTime);
		}
	}
	
	public void __draw(){
		if(!paused){
			draw();
		}
	}
}
