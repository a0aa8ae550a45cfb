/*
 * Sets up GL state and the shared texture atlas, and keeps the game's screen-to-physics scale
 * factors in step with the surface size. On a size change, the base renderer and then the
 * application react first, and the scales are recomputed afterwards. When a surface is created,
 * AllTextures.tx is parsed if no texture exists yet. Otherwise the existing atlas is kept: the
 * controller is reset, each image's cached reference is cleared and the vertex array is
 * rebuffered.
 */
package com.elranor.games.mixnconnect;

import android.opengl.GLES20;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.app.STApplicationRenderer;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.PerformanceAnalyzer;
import com.evvitro.games.lib.interop.ExtendedRunnable;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableDictionary;
import com.evvitro.games.lib.texture.FrameGroup;
import com.evvitro.games.lib.texture.Texture;
import com.evvitro.games.lib.texture.TextureController;
import com.evvitro.games.lib.texture.TextureImage;

import javax.microedition.khronos.opengles.GL10;

public class ApplicationRenderer extends STApplicationRenderer {

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        super.onSurfaceChanged(gl, width, height);
        // The application may not exist yet on an early call, hence the null check; the scale
        // factors below are updated either way.
        if (Application.instance != null) {
            Application.instance.surfaceChanged(width, height);
        }
        // Example: screenWidth 1080 over designedWidth 720 gives screenScale 1.5. With
        // physicsWorldScale 0.01, physicsToScreenScale is 150 and screenToPhysicsScale is about
        // 0.0067. The two are reciprocals.
        Game.screenScale = G.screenWidth / G.designedWidth;
        Game.physicsToScreenScale = Game.screenScale / Game.physicsWorldScale;
        Game.screenToPhysicsScale = Game.physicsWorldScale / Game.screenScale;
    }

    @Override
    public void onSurfaceCreatedFinal() {
        STLog.e("***Surface Created Final");

    }

    @Override
    public STApplication CreateApplication() {
        // The application is built with the engine's activity as its context, and the same
        // singleton is handed back to the base renderer.
        Application.create("Connectint", STMainActivity.instance);
        return Application.instance;
    }

    @Override
    public PerformanceAnalyzer getPerformanceAnalyzer() {
        return new PerformanceAnalyzer(50, 60, 24);
    }

    @Override
    public void onSurfaceCreatedPost() {
        // With depth testing and face culling off, draw order alone decides what ends up on top.
        // The clear colour is yellow with zero alpha.
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glClearColor(1f, 1f, 0f, 0);
        try {
            if (G.texture == null) {
                // The file is read in sequence through the shared IntRef cursor: a folder-name
                // string, then the texture data, then the name-to-frame-group dictionary. Each
                // reader continues from where the previous one left the index.
                final NSData resData = new NSData("AllTextures.tx");
                IntRef index = new IntRef();
                final String resourceFolder = resData.getStringAtIndex(index);
                G.texture = new Texture(resData, index, "GameResources" + resourceFolder);
                G.itemsByName = new NSMutableDictionary<String, FrameGroup>(resData, index, new ExtendedRunnable<FrameGroup>() {
                    @Override
                    public FrameGroup callback(IntRef index) {
                        // Called once per dictionary entry; it reads one frame group at the
                        // current index and marks it as a static texture image.
                        return G.texture.frameGroupFromData(resData, index).setIsStaticTextureImage(true);
                    }
                });
            } else {
                TextureController.sharedTextureController().reset();
                for (TextureImage textureImage : G.texture.textureImages) {
                    textureImage.image = null;
                }
                G.texture.vertexArray.reBufferData();
            }
        } catch (Exception e) {
            // Errors are logged by message only and are not rethrown.
            STLog.e(e.getMessage());
        }
    }
}
