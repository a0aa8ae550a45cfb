/*
 * Supplies the scene that the engine's performance analyser renders to measure the device, and
 * records the result. initTest sets the GL state and builds the models and cameras that testAction
 * needs, so it must run first. testAction clears the screen and runs the full effect with the
 * perspective camera. It then draws the splash frame 40 times at cached random transforms, and
 * once as a full-height background, with the orthographic camera. onFinish stores the raw and
 * clamped results in STSystem and in user data, then loads resources and checks sign-in if the
 * game UI exists.
 */
package com.elranor.games.mixnconnect.game;

import android.opengl.GLES20;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STSystem;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.graphics.STOrthoCamera;
import com.elranor.engine.graphics.STPerspectiveCamera;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.engine.utils.STLog;
import com.elranor.engine.utils.STPerformanceAnalyser;
import com.elranor.games.mixnconnect.MainActivity;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.texture.Frame;
import com.evvitro.games.lib.util.STUtil;

public class PerformanceAnalyzer extends STPerformanceAnalyser {
	private STModel backgroundPlane = null;
	private STPerspectiveCamera camera;

    private STModel title = null;
    private STOrthoCamera camera2;

    GLKMatrix4 tmpMatrix;

	public PerformanceAnalyzer(int _iterCount, float _desiredFPS, float _maxFPS) {
		super(_iterCount, _desiredFPS, _maxFPS);
	}

	@Override
	public void testAction() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        GLES20.glEnable(GLES20.GL_CULL_FACE);
        // The full effect gets the perspective camera's matrices, but nothing is drawn between
        // prepareDraw and finishDraw.
        G.fullEffect.prepareDraw();

        G.fullEffect.setProjectionSpace(camera.getProjectionMatrix());
        G.fullEffect.setViewSpace(camera.getViewMatrix());

        G.fullEffect.finishDraw();

        // With depth testing and culling off, the 2D sprites below draw in submission order
        // whichever way they face.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);

        G.textureEffect.prepareDraw();
        G.textureEffect.setProjectionSpace(camera2.getProjectionMatrix());
        G.textureEffect.setViewSpace(STMatrix4.identity);

        for (int i = 0; i < 40; i++){
            tmpMatrix.idt();
            // Cached random values give each of the 40 copies a position on screen, a rotation and
            // an uneven scale.
            tmpMatrix.translate(STUtil.getCachedRandomFloat(-G.screenWidth / 2, G.screenWidth / 2), STUtil.getCachedRandomFloat(-G.screenHeight / 2, G.screenHeight / 2), 0);
            tmpMatrix.rotateZ(STUtil.getCachedRandomFloat(M.M_PI_M_2));
            tmpMatrix.scale(STUtil.getCachedRandomFloat(0.5f,1.5f), STUtil.getCachedRandomFloat(0.2f,1.15f), STUtil.getCachedRandomFloat(0.2f,1.15f));
            title.draw(tmpMatrix, null);
        }

        // The background plane is rescaled by 1.0005 on every test iteration before it is drawn.
        backgroundPlane.Scale(1.0005f,1.0005f,1.0005f);
        backgroundPlane.draw(null, null);

        G.textureEffect.finishDraw();
	}

    @Override
    public void initTest() {
        // The clamped result is 1.0 while the test runs; onFinish overwrites it with the measured
        // value.
        STSystem.performanceTestResultClamp = 1.0f;

        GLES20.glEnable( GLES20.GL_DEPTH_TEST );
        GLES20.glDepthFunc( GLES20.GL_LEQUAL );
        GLES20.glDepthMask(true);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_CCW);

        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: the source is added in full and the destination is
        // weighted by one minus source alpha.
        GLES20.glBlendFunc( GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        backgroundPlane = new STModel();
        Frame splash = G.itemsByName.get("Splash").frameAtIndex(0);
        backgroundPlane.set(splash);
        // Screen height over frame height makes the background fill the screen height exactly, so
        // a 960-high frame on a 1920-high screen gets scale 2.
        float scale = (G.screenHeight / splash.rect.size.height);
        backgroundPlane.SetScale(new STVector3(scale,scale,1));

        title = new STModel();
        title.set(splash);
        title.setScale(G.dwr * 0.50f);
        camera2 = new STOrthoCamera("MenuCamera", G.screenWidth, G.screenHeight);
        tmpMatrix = new GLKMatrix4();
        camera = new STPerspectiveCamera("PerformanceTestCamera", 36.0f, G.screenWidth, G.screenHeight);

        camera.getViewMatrix().idt();
        // The view matrix is built from identity by a translate, a rotation about Y and a second
        // translate, giving a fixed view from off to one side.
        camera.getViewMatrix().translate(0, 0.05f, -2.2f);
        camera.getViewMatrix().rotateY(24);
        camera.getViewMatrix().translate(-2.0f, -0.4f, 0);
    }

	@Override
	public void onFinish() {
        STSystem.performanceTestResultClamp = resultClamp;
        STSystem.performanceTestResultRaw = resultRaw;

        // The flag and the raw value are both set with false as the second argument and then saved
        // together by a single commit.
        STUserDataManager.IsPerformanceTested.set(true, false);
        STUserDataManager.PerformanceValue.set(resultRaw, false);
        STUserDataManager.commit();

        // A failure while loading resources is only logged, so the sign-in check below still runs.
        try {
            STApplication.instance.__loadResources();
        } catch (Exception e) {
            STLog.e(e);
        }

        // The sign-in check runs only when both the game and its UI screen exist.
        if ((Game.instance != null) && (Game.instance.uiScreen != null))
        {
            MainActivity.instance.isSignedIn();
        }
	}
}
