/*
 * A bridge level element that draws a tile sprite in its normal or night-mode form, picking
 * between two copies of that sprite, one unrotated and one turned 90 degrees. The four static
 * models are built by reloadResources and must exist before draw is called; from.x selects the
 * orientation, and the same test gives the two-letter code.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class ColorBridge extends LevelElement
{
	public STVector2 from;
	public STVector2 to;
	
	/**
	 * The two models of each pair share a frame; the second is turned 90 degrees about Z, so draw
	 * only has to choose which model to use.
	 */
	public static STModel bridgeModel1;
	public static STModel bridgeModel2;
	
	public static STModel bridgeModelDark1;
	public static STModel bridgeModelDark2;
	
	public static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
		
	/**
	 * Rebuilds every shared model from the "Level" sprite sheet and scales it by Game.screenScale,
	 * so it must run again whenever screenScale or the sheet changes.
	 */
	public static void reloadResources()
	{
		bridgeModel1= new STModel(G.itemsByName.get("Level").frameAtIndex(7));
		bridgeModel1.setScale(Game.screenScale);		
		bridgeModel2 = new STModel(G.itemsByName.get("Level").frameAtIndex(7));
		bridgeModel2.setRotation(0.0f, 0.0f, 90.0f);
		bridgeModel2.setScale(Game.screenScale);
		
		bridgeModelDark1 = new STModel(G.itemsByName.get("Level").frameAtIndex(20));
		bridgeModelDark1.setScale(Game.screenScale);		
		bridgeModelDark2 = new STModel(G.itemsByName.get("Level").frameAtIndex(20));
		bridgeModelDark2.setRotation(0.0f, 0.0f, 90.0f);
		bridgeModelDark2.setScale(Game.screenScale);
	}
	
	public ColorBridge(STVector2 from, STVector2 to, float x, float y)
	{
		super(x, y);
		// The bridge keeps its own STVector2 objects for both ends instead of holding the caller's
		// references.
		this.from = new STVector2(from);
		this.to = new STVector2(to);
	}	
	
	@Override
	public void draw(GLKMatrix4 defaultModelView, float alpha)
	{
		tmpMatrix.selfIdentity();
		if(User.nightMode.value == false)
		{
			// This is an exact float comparison: only x equal to 0.0f, which includes -0.0f,
			// counts as vertical, and any other x selects the rotated model.
			if(from.x == 0.0f) // vertical
			{
				bridgeModel1.draw(defaultModelView, color);
			}
			else
			{
				bridgeModel2.draw(defaultModelView, color);
			}
		}
		else
		{
			if(from.x == 0.0f) // vertical
			{
				bridgeModelDark1.draw(defaultModelView, color);
			}
			else
			{
				bridgeModelDark2.draw(defaultModelView, color);
			}
		}
	}
	
	@Override
	public String toShortString()
	{
		// Uses the same from.x test as draw, so the code always matches the drawn orientation.
		return from.x == 0.0f ? "BV" : "BH";
	}	
}
