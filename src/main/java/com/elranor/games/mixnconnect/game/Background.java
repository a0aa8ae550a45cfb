/*
 * Draws one full-screen background sprite through an orthographic camera sized to the screen. The
 * sprite model is static and shared by all instances. The constructor creates it, reloadResources
 * swaps its image between the day and dark frames according to User.nightMode, and surfaceChanged
 * centers and scales it. An instance must be constructed before reloadResources runs, because base
 * stays null until then.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STMatrix4;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.graphics.STOrthoCamera;
import com.elranor.engine.utils.STScreenUtil;
import com.elranor.games.mixnconnect.User;
import com.evvitro.games.lib.texture.Frame;

public class Background {
	
	/**
	 * Static, so the latest constructor call replaces the model that reloadResources and every
	 * instance's draw use.
	 */
	private static STModel base;
	
	/**
	 * Both branches of reloadResources reset this to the same color, so night mode changes only
	 * the frame, not the tint.
	 */
	public static STVector4 tint=new STColor("ffffff");
	
	float nightIteration=0.0f;
	float nightIterationTarget=0;
	
	public STOrthoCamera orthoCamera = null;
	STMatrix4 tmp = STMatrix4.createIdentity();
	
	public Background()
	{
		orthoCamera=new STOrthoCamera("BackgroundCamera", G.screenWidth, G.screenHeight);
		base = new STModel();
	}	
	public void update(float dt)
	{
	}
	
	public void draw()
	{	
		G.textureEffect.prepareDraw();
		
		// The projection comes from the screen-sized ortho camera and the view is identity, so the
		// model's position and scale act directly in that camera's space.
		G.textureEffect.setProjectionSpace(orthoCamera.getProjectionMatrix());
		G.textureEffect.setViewSpace(STMatrix4.identity);
		base.draw(null, tint);
		
		G.textureEffect.prepareDraw();
	}
	public static void reloadResources() {
		if(!User.nightMode.value)
		{
			Frame frame = G.itemsByName.get("Background").frameAtIndex(0);
			base.set(frame);
			tint=new STColor("ffffff");
		}else
		{
			Frame frame = G.itemsByName.get("Background-Dark").frameAtIndex(0);
			base.set(frame);
			tint=new STColor("ffffff");
		}
	}
	public void surfaceChanged(int width, int height) {
	
		// Sizing is taken from the day frame even in night mode.
		Frame frame = G.itemsByName.get("Background").frameAtIndex(0);
		STVector2 pos = STScreenUtil.getScreenSpaceCoord(0, 0, STScreenUtil.Align.Center, 1.0f);
		base.SetPosition(pos.x, pos.y, 0);
		// Taking the larger ratio makes the image cover the whole screen and crop the other axis;
		// for a 1000x2000 screen and a 500x500 frame, max(2, 4) gives 4.
		float scale = M.MAX(width / frame.rect.size.width, height / frame.rect.size.height);
		base.setScale(scale, scale, 1);
	}

}
