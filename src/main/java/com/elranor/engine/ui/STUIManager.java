/*
 * Keeps one shared registry of menu screens keyed by int id and an ordered list of active screens,
 * and passes the frame loop and touch input to that list. update and draw go from first to last,
 * so later screens are drawn over earlier ones. Touch handlers go from last to first and treat the
 * end of the list as the top.
 */
package com.elranor.engine.ui;

import android.opengl.GLES20;
import android.util.SparseArray;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.G;
import com.elranor.engine.graphics.STOrthoCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * Manages menu screens. Provides methods to draw them and handle touch events.
 *
 */
public class STUIManager {
    private static STUIManager instance;

    /**
     * Returns the UIManager instance
     *
     * @return the shared instance, created on first use
     */
    public static STUIManager getInstance() {
        // The instance is created on first use. Its UI camera takes G.screenWidth and
        // G.screenHeight at that moment, so both must be set before the first call.
        if (instance == null) {
            instance = new STUIManager();
        }
        return instance;
    }

    public List<STMenuScreen> prevScreens;
    public List<List<STMenuScreen>> screenStack;

    private STOrthoCamera camera = new STOrthoCamera("UICamera", G.screenWidth, G.screenHeight);
    public SparseArray<STMenuScreen> menuScreens = new SparseArray<STMenuScreen>();
    public List<STMenuScreen> activeScreens = new ArrayList<STMenuScreen>();

    public static void sendEventBack() {
        // This reads the static instance directly, so getInstance must have run first. Every
        // active screen receives back, not just the top one.
        for (STMenuScreen menuScreen : instance.activeScreens) {
            menuScreen.back();
        }
    }

    public void addMenuScreen(STMenuScreen menuScreen) {
        // Adding a screen whose id is already present replaces the earlier screen.
        menuScreens.put(menuScreen.id, menuScreen);
    }

    public STMenuScreen getMenuScreen(String id) {
        int idVal = STApplication.ResolveStringId(id);
        return menuScreens.get(idVal);
    }

    public STMenuScreen getMenuScreen(int id) {
        return menuScreens.get(id);
    }

    public static STMenuScreen getScreen(String id) {
        return getInstance().getMenuScreen(id);
    }

    public void update(float dt) {
        for (int s = 0; s < activeScreens.size(); s++) {
            activeScreens.get(s).update(dt);
        }
    }

    public void draw() {
        // Depth testing and culling are turned off, so overlap is decided only by drawing order.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        G.textureEffect.prepareDraw();
        G.textureEffect.setProjectionSpace(camera.getProjectionMatrix());
        G.textureEffect.setViewSpace(camera.getViewMatrix());
        drawPrepared();
        G.textureEffect.finishDraw();
    }

    public void drawPrepared() {
        for (int s = 0; s < activeScreens.size(); s++) {
            activeScreens.get(s).draw(null, null);
        }
    }

    public void touchBegun(STUITouch touch) {
        boolean skip = false;
        for (int s = instance.activeScreens.size() - 1; s >= 0; s--) {
            STMenuScreen ms = instance.activeScreens.get(s);
            if(!skip) {
                // Once a screen takes the touch without click-through, the screens below it are
                // not offered it. With [A, B, C], if C accepts and disallows click-through, B and
                // A are skipped.
                skip = ms.TryTouchBegan(touch) && !ms.isClickTroughEnabled();
            }
        }
    }

    public void touchMove(STUITouch touch) {
        // Move and release reach every active screen, including those skipped when the touch
        // began.
        for (int s = activeScreens.size() - 1; s >= 0; s--) {
            activeScreens.get(s).TryTouchMove(touch);
        }
    }

    public void touchRelease(STUITouch touch) {
        for (int s = activeScreens.size() - 1; s >= 0; s--) {
            activeScreens.get(s).TryTouchRelease(touch);
        }
    }

}
