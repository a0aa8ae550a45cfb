package com.elranor.games.mixnconnect;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.android.billingclient.api.BillingClient;
import com.elranor.engine.app.STApplication;
import com.elranor.engine.app.STApplicationSurface;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.iap.IAPManager;
import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Hosts MainActivity under Robolectric and plays the GL thread's part that Robolectric can't:
 * onSurfaceCreated, onSurfaceChanged and one onDrawFrame a frame, each handed to the surface's
 * queueEvent, so they run on the thread that also runs the touches. A frame stands for 50 ms.
 */
public class GameHost {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final STApplicationSurface surface;
    private final boolean print;
    private String shown = "";

    /** Starts the app as a new process would, on the preferences it finds. */
    public static GameHost start(boolean print) {
        // Runs before the activity is built, so the build sees the statics a new process would.
        clearProcess();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        // STUserDataManager keeps the preferences of the activity that first loaded it.
        STMainActivity.instance = controller.get();
        STUserDataManager.sharedPref = controller.get().getPreferences(android.content.Context.MODE_PRIVATE);
        STUserDataManager.editor = STUserDataManager.sharedPref.edit();
        // setup drives the activity through create, start and resume; the preferences must be set
        // before it.
        controller.setup();
        return new GameHost(controller, print);
    }

    /** The app's own static fields, which a new process would find unset. */
    static void clearProcess() {
        STApplication.instance = null;
        Game.instance = null;
        STMainActivity.admobAdIsready = false;
        // Set by reflection, since these fields cannot be assigned from this package.
        setStatic(STUIManager.class, "instance", null);
        setStatic(NSUbiquitousKeyValueStore.class, "defaultStore", null);
        NSUbiquitousKeyValueStore.syncing = false;
        NSUbiquitousKeyValueStore.syncAgainWhenReady = false;
        NSUbiquitousKeyValueStore.syncImmediateOnce = false;
        // Otherwise a purchase or open connection would carry over into the next start.
        IAPManager.transactions.clear();
        IAPManager.enabled = false;
        IAPManager.iapIsReady = false;
        IAPManager.connecting = false;
        IAPManager.updateFrequency = 0;
    }

    /** A device that never signed in and a store account that never bought anything. */
    public static void newDevice() {
        // Both outlive start(), which leaves them alone, so a restart keeps the account and
        // purchases until newDevice runs.
        setStatic(GoogleSignIn.class, "lastAccount", null);
        ((List<?>) getStatic(BillingClient.class, "owned")).clear();
    }

    /**
     * A missing field fails at once with IllegalStateException.
     */
    static void setStatic(Class<?> c, String name, Object value) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object getStatic(Class<?> c, String name) {
        try {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private GameHost(ActivityController<MainActivity> controller, boolean print) {
        this.controller = controller;
        this.activity = controller.get();
        this.surface = activity.mGLView;
        this.print = print;
        final android.graphics.Point size = new android.graphics.Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        // The surface is created and sized on the GL thread before the first frame, as a
        // GLSurfaceView does.
        onGL(new Runnable() {
            public void run() {
                surface.renderer.onSurfaceCreated(null, null);
                surface.renderer.onSurfaceChanged(null, size.x, size.y);
            }
        });
        frames(1);
    }

    /** Runs r on the GL thread and waits for it, rethrowing what it threw. */
    public void onGL(final Runnable r) {
        // The array and latch let the queued task hand back its failure and make this call wait
        // for it.
        final Throwable[] thrown = new Throwable[1];
        final CountDownLatch done = new CountDownLatch(1);
        surface.queueEvent(new Runnable() {
            public void run() {
                try {
                    r.run();
                } catch (Throwable t) {
                    thrown[0] = t;
                } finally {
                    done.countDown();
                }
            }
        });
        try {
            // The 30 s bound makes a stuck GL thread fail the test instead of hanging it.
            if (!done.await(30, TimeUnit.SECONDS)) throw new AssertionError("GL thread did not answer");
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // Keeps the GL thread's throwable as the cause, so its stack shows next to the caller's.
        if (thrown[0] != null) throw new AssertionError("on the GL thread", thrown[0]);
    }

    /** Lets the main looper run what was posted to it, then draws one frame of 50 ms. */
    public void frame() {
        // Idling before lets posted work reach this frame; idling after runs what the frame itself
        // posted.
        shadowOf(Looper.getMainLooper()).idle();
        draw();
        shadowOf(Looper.getMainLooper()).idle();
        if (print) printScreens();
    }

    /** One frame of the GL thread, without letting the main looper run what was posted to it. */
    public void draw() {
        onGL(new Runnable() {
            public void run() {
                // Backdating the last update by 50 ms makes every frame a 50 ms step, whatever the
                // real time is.
                surface.renderer.lastUpdateTime = System.currentTimeMillis() - 50;
                surface.renderer.onDrawFrame(null);
            }
        });
    }

    public void frames(int n) {
        for (int i = 0; i < n; i++) frame();
    }

    private void printScreens() {
        List<String> names = new ArrayList<String>();
        for (STMenuScreen screen : STUIManager.getInstance().activeScreens) names.add(screen.name);
        // Prints only when the list changes, so long runs stay readable.
        if (!names.toString().equals(shown)) {
            shown = names.toString();
            System.out.println("screens: " + shown);
        }
    }

    // Touches, as a finger gives them to the surface, in screen pixels ------------------------------

    private long downTime;

    private void touch(int action, float x, float y) {
        // downTime stays that of the last down, so moves and the up belong to the same gesture.
        MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        surface.onTouchEvent(e);
        e.recycle();
        // A frame after every touch lets the GL thread handle it before the next one.
        frame();
    }

    public void down(float x, float y) {
        downTime = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
    }

    public void move(float x, float y) {
        touch(MotionEvent.ACTION_MOVE, x, y);
    }

    public void up(float x, float y) {
        touch(MotionEvent.ACTION_UP, x, y);
    }

    /** A tap, then time for the button's animation and what it starts. */
    public void tap(float x, float y) {
        down(x, y);
        up(x, y);
        // 20 frames are 1 s of game time.
        frames(20);
    }

    /** Screen pixels of the centre of board cell (gx, gy); gy 0 is the top row. */
    public static float[] cell(float gx, float gy) {
        // 130 design units per cell, scaled to the screen; 3.5 centres the cells, so gx 0 lies 455
        // design units left of centre.
        float s = G.screenWidth / G.designedWidth;
        return new float[] {G.screenWidth / 2f + (gx - 3.5f) * 130 * s, G.screenHeight / 2f + (gy - 3.5f) * 130 * s};
    }

    /**
     * Drags a finger through the given cells, as pairs gx, gy of orthogonal neighbours: down in the
     * first, a short move inside it towards the second, then on to the centre of each next cell.
     */
    public void drag(int... cells) {
        float[] start = cell(cells[0], cells[1]);
        down(start[0], start[1]);
        // 31% of a cell is about 40 units, inside the half-cell of 65, so the finger sets a
        // direction without leaving the first cell.
        float[] lead = cell(cells[0] + (cells[2] - cells[0]) * 0.31f, cells[1] + (cells[3] - cells[1]) * 0.31f);
        move(lead[0], lead[1]);
        float[] at = start;
        for (int i = 2; i < cells.length; i += 2) {
            at = cell(cells[i], cells[i + 1]);
            move(at[0], at[1]);
        }
        up(at[0], at[1]);
        frames(2);
    }

    /** The back key, as MainActivity takes it. */
    public void back() {
        activity.onBackPressed();
        frames(20);
    }

    public Game game() {
        return Game.instance;
    }
}
