/*
 * Owns the single Game and passes the engine's lifecycle calls on to it. init fills the generated
 * number table and then creates the Game. pause, resume, resize, update and draw all dereference
 * game without a check, so they rely on init having run first; only reloadResources checks for
 * null. Each frame, update advances a timer and the in-app purchase manager before the game.
 */
package com.elranor.games.mixnconnect;

import android.content.Context;
import android.util.Log;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.G;
import com.elranor.engine.iap.IAPManager;
import com.elranor.engine.media.STSoundManager;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.texture.TextureFont;

public class Application extends STApplication{
    public Game game;
	/**
	 * Seconds accumulated in update; nothing in this class resets it.
	 */
	public float lastIntersatTry = 0;

    /**
     * ANDed with false, so this stays false whatever DEVMODE is.
     */
    public static final boolean PERFORMANCE_CHECK = BuildConfig.DEVMODE && false;

    public Application(String packageName, Context context) {
		super(packageName, context);
        performanceCheckRequired = PERFORMANCE_CHECK;
	}

    public static Application getInstance() {
        return (Application)Application.instance;
    }

    public static void create(String packageName, Context context) {
        Application.instance = new Application(packageName, context);
    }

    @Override
    public void preInit() {
    }

    @Override
    public void onPause() {
        game.pause();
    }

    @Override
    public void onResume() {
        game.resume();
        STLog.e("App Resumed");
    }

	@Override
	public void reloadResources() {
        // The font and the debug models are rebuilt from the frame-group map filled in
        // ApplicationRenderer.onSurfaceCreatedPost, so that map must be loaded before this runs.
        G.scoreFont = new TextureFont(G.itemsByName.get("UI-FontBase"), 32, 6, 6);
        MTDebug.reloadResources();
        if (game != null) {
            game.reloadResources();
            Log.i("SNT", "Game Resource Reloaded");
        }
	}

    @Override
	public void init() {
        // Runs first, so the generated number table is filled before the Game constructor runs.
        Data.init();
        game = new Game();
	}

    public void freeResources() {
        SoundManager.instance.release();
    }

    @Override
	public void surfaceChanged( int width, int height ) {
        game.onSurfaceChanged(width, height);
	}

	@Override
	public void update( float elapsedSeconds ) {
        lastIntersatTry += elapsedSeconds;
        IAPManager.update(elapsedSeconds);
        game.update(elapsedSeconds);
	}
	
	@Override
	public void draw() {
        game.draw();
	}

	@Override
	public STSoundManager createSoundManagerInstance() {
		return SoundManager.createInstance();
	}
}
