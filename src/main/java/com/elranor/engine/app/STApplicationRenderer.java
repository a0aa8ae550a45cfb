/*
 * GL renderer that drives the application: on surface creation it sets up globals, ensures an
 * STApplication exists, builds the shared shader effects, sets depth, culling and blend state,
 * then either starts a performance analyzer or loads resources. Each frame runs the analyzer's
 * test until it reports a delta time; otherwise it samples the frame rate and updates and draws
 * the initialized application. Size changes update the global scale factor and reach the
 * application only when the dimensions differ.
 */
package com.elranor.engine.app;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.elranor.engine.core.G;
import com.elranor.engine.core.P;
import com.elranor.engine.core.STSystem;
import com.elranor.engine.debug.D;
import com.elranor.engine.effects.STBaseEffect;
import com.elranor.engine.effects.STColorEffect;
import com.elranor.engine.effects.STFullEffect;
import com.elranor.engine.effects.STTextureBCEffect;
import com.elranor.engine.effects.STTextureEffect;
import com.elranor.engine.utils.STLog;
import com.elranor.games.mixnconnect.game.PerformanceAnalyzer;
import com.evvitro.games.lib.glutil.GLUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public abstract class STApplicationRenderer implements GLSurfaceView.Renderer {
	public static boolean appReady = false;
    
    public STApplication application = null;
    
    PerformanceAnalyzer performanceAnalyzer = null;
    
    /**
     * 180 frames between frame rate samples, the first one included.
     */
    public static final int FPSCheckInterval = 60 * 3;
    int fpsCheck = FPSCheckInterval;
    
    long startTime = System.currentTimeMillis();
    
    public long lastUpdateTime = System.currentTimeMillis() - 1;
    
    public int prevWidth = 0;
    public int prevHeight = 0;
    
    /**
     * dwr is the smaller of the width and height ratios to the design size, so the design area
     * fits on screen; e.g. 1920x1080 against 960x360 gives min(2, 3) = 2.
     */
    public static void setNewScreenSize(int width, int height, String trigger){
        G.screenWidth = width;
        G.screenHeight = height;
		
		G.dwr = Math.min(G.screenWidth / G.designedWidth,
				         G.screenHeight / G.designedHeight);
        
        D.error("New Screensize from " + trigger + " %d, %d, %f",width,height,G.dwr);
	}
    
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        G.init();
        P.initPools();

    	// An existing instance is reused; only a missing one is created and given this renderer.
    	if (STApplication.instance == null) {
    		STApplication.instance = CreateApplication();
        	application = STApplication.instance;
        	application.renderer = this;
        }
    	application = STApplication.instance;

            GLUtil.checkGlError("onSurfaceCreated", false);
    		
    		G.baseEffect = new STBaseEffect("GameResources/Shaders/BaseShader.vsh", "GameResources/Shaders/BaseShader.fsh");
    		G.colorEffect = new STColorEffect("GameResources/Shaders/ColorShader.vsh", "GameResources/Shaders/ColorShader.fsh");
    		G.textureEffect = new STTextureEffect("GameResources/Shaders/TextureShader.vsh", "GameResources/Shaders/TextureShader.fsh");
    		G.fullEffect = new STFullEffect("GameResources/Shaders/NormalShaderVL2.vsh", "GameResources/Shaders/NormalShaderVL2.fsh");
    		G.textureBCEffect = new STTextureBCEffect("GameResources/Shaders/TextureBCShader.vsh", "GameResources/Shaders/TextureBCShader.fsh");
    		
            // Set the background clear color to black.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
    		
            // Enable depth testing and face culling.
            GLES20.glEnable(GLES20.GL_DEPTH_TEST);
            // LEQUAL lets fragments at the same depth as earlier ones pass, so later draws at
            // equal depth still appear.
            GLES20.glDepthFunc(GLES20.GL_LEQUAL);
            GLES20.glDepthMask(true);
            
            GLES20.glEnable(GLES20.GL_CULL_FACE);
            GLES20.glCullFace(GLES20.GL_BACK);
    		
            // Enable blending for combining colors when there is transparency
            GLES20.glEnable(GLES20.GL_BLEND);
            // ONE with ONE_MINUS_SRC_ALPHA is the blend for premultiplied-alpha colors.
            GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
    		
            onSurfaceCreatedPost();

        	if (STApplication.instance == null) {
        		STApplication.instance = CreateApplication();
            	application = STApplication.instance;
            	application.renderer = this;
            }
        	application = STApplication.instance;
            
            // When a performance check is needed, run the analyzer first instead of loading resources.
            if(STApplication.instance.performanceCheckRequired && performanceAnalyzer == null){
            	// The analyzer is created only once; when it is chosen, __loadResources is not
            	// called here, so initialized stays as it was.
            	performanceAnalyzer = getPerformanceAnalyzer();
            }
            else{
	            // An exception here is logged and swallowed; if it comes before initialized is
	            // set, frames keep skipping update and draw.
	            try{
	            	STApplication.instance.__loadResources();    
	            }
	            catch(Exception e){
	            	STLog.e(e);
	            }
            }
            onSurfaceCreatedFinal();

            // Resets both clocks and the frame count so the time spent loading does not count as
            // one huge first frame delta or drag down the frame rate.
            lastUpdateTime = startTime = System.currentTimeMillis();
            fpsCheck = FPSCheckInterval;
    }

	@Override
    public void onDrawFrame(GL10 glUnused) {
		// While the analyzer's deltaTime is still -1, its test runs every frame in place of the
		// game.
		if(performanceAnalyzer != null && performanceAnalyzer.deltaTime == -1){
			performanceAnalyzer.doTest();
		}
		else if(this.application != null && this.application.initialized){
			//* begin compute fRameRate *//	
			if(--fpsCheck == 0){
				// fpsCheck counts frames down; at zero the time elapsed since startTime gives the
				// rate, e.g. 180 frames in 3000 ms is 180 / 3.0 = 60 fps.
				G.fps = (int)((double)FPSCheckInterval / ((double)(System.currentTimeMillis() - startTime)/(double)1000));
				
				//Compute the Framerate and other elements of the device's performance
				STSystem.computePerformance(G.fps, 60, 24);
				
				startTime = System.currentTimeMillis();
				fpsCheck = FPSCheckInterval;	
			}
			//* end compute fRameRate *//
			try{
				// The delta is milliseconds since the last update converted to seconds, e.g. 16 ms
				// gives 0.016; lastUpdateTime is taken after update, so draw time counts toward
				// the next frame's delta.
				this.application.__update((System.currentTimeMillis() - lastUpdateTime)/1000f);
				lastUpdateTime = System.currentTimeMillis();		
				this.application.__draw();
			}
			catch(Exception e){
				STLog.e(e);
			}
		}
    }

    @Override
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
    	// Viewport and global screen size are refreshed on every call, even when the size is
    	// unchanged.
    	GLES20.glViewport(0, 0, width, height);
    	setNewScreenSize(width, height, "STApplicationRenderer.onSurfaceChanged");
    	
    	if(this.application != null){
    		// Only a real size change reaches the application; repeated calls with the same
    		// dimensions skip the subclass callback.
    		if(this.prevWidth != width || this.prevHeight != height){
        		this.prevWidth = width;
        		this.prevHeight = height;
        		
            	application.__surfaceChanged(width, height, "STApplicationRenderer.onSurfaceChanged");
            }
    	}
    	
    }
    
    /**
     * Hooks run in order: onSurfaceCreatedPost after GL state setup, then onSurfaceCreatedFinal
     * after loading or analyzer creation.
     */
    public abstract void onSurfaceCreatedPost();
    public abstract void onSurfaceCreatedFinal();
    public abstract PerformanceAnalyzer getPerformanceAnalyzer();
    public abstract STApplication CreateApplication();
}
