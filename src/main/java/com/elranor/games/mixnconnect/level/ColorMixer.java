/*
 * A color source whose output color is mixed from its input slots. Entries 0 to maxSlots-1 of
 * pathes act as slots, and entries from maxSlots to maxSource+maxSlots-1 take the resulting color.
 * updateProperties keeps the mixer gray until connectedCount reaches maxSlots, then mixes the slot
 * colors through ColorManagerV1 when version is 1 and ColorManagerV2 otherwise; it also sets the
 * speed that update uses to spin the slots. draw renders the body, the spinning slots and one ring
 * per entry past the slots. reloadResources must build the static models before draw runs.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STColor;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class ColorMixer extends ColorSource 
{
	public static STModel slotCircle;
	public static STModel slotRing;
	/**
	 * This scratch color is shared by every mixer and overwritten at the start of each draw.
	 */
	public static STColor tint=new STColor();
	
	public int maxSlots=2;
	
	public int version=0;
	
	public static void reloadResources()
	{
		slotCircle = new STModel(G.itemsByName.get("Level").frameAtIndex(1));
		slotCircle.setScale(Game.screenScale);
		slotCircle.Translate(0.0f, Game.screenScale*15.0f,0);
		
		slotRing =  new STModel(G.itemsByName.get("Level").frameAtIndex(4));
		slotRing.setScale(Game.screenScale);
		slotRing.Translate(0.0f, Game.screenScale*15.0f,0);
	}
	
	public ColorMixer(int maxSource, int maxSlot, float x, float y, int version)
	{
		super(maxSource, ColorManagerV2.clrGray, x, y);
		
		this.version=version;
		
		maxSlots = maxSlot;
		// Each slot gets its own ColorPath, which is appended to pathes and registered on the
		// board grid.
		for(int k = 0; k < maxSlots; k++)
		{
			ColorPath path=new ColorPath(origo,origo, color, 0,x,y, null, null, this);
			pathes.add(path);
			Game.getInstance().board.addToGrid(path);
		}
	}
	
	
	@Override
	public void updateProperties()
	{
		super.updateProperties();
		
		// Slots with no destinationPath are reset to gray before the mix is worked out.
		for (ColorPath path : pathes)
		{
			if (path.destinationPath == null)
			{
				path.color.set(ColorManagerV2.clrGray);
			}
		}

		
		// Below full slot connection the mixer stays gray; for example, with two slots and one
		// connection the output is gray.
		if (connectedCount == 0 || connectedCount < maxSlots)
		{
			color.set(ColorManagerV2.clrGray);

			for (ColorPath path : pathes)
			{
				if (path.destinationPath == null)
				{
					path.color.set(color);
				}
			}
		}
		else if( maxSlots == 1)
		{
			color.set(pathes.get(0).color);
		}
		else if(maxSlots == 2)
		{
			if(version == 1)
			{
				STColor arr[] = {pathes.get(0).color, pathes.get(1).color};
				color.set(ColorManagerV1.getMixColor(arr));
			}
			else
			{
				STColor arr[] = {pathes.get(0).color, pathes.get(1).color};
				color.set(ColorManagerV2.getMixColor(arr));
			}
		}
		else if(maxSlots == 3)
		{
			if(version == 1)
			{
				STColor arr[] = {pathes.get(0).color, pathes.get(1).color, pathes.get(2).color};
				color.set(ColorManagerV1.getMixColor(arr));
			}
			else
			{
				STColor arr[] = {pathes.get(0).color, pathes.get(1).color, pathes.get(2).color};
				color.set(ColorManagerV2.getMixColor(arr));
			}
		}

		// pathes must hold at least maxSource+maxSlots entries, or get(i) throws.
		for (int i = maxSlots; i < maxSource+maxSlots; i++)
		{
			pathes.get(i).color.set(color);
		}

		// The slots spin at 60 once every slot is connected, and at 15 otherwise.
		if (connectedCount >= maxSlots)
		{
			speed = 60.0f;
		}
		else
		{
			speed = 15.0f;
		}
	}	
	
	float slotRotation=0.0f;
	float speed = 15.0f;
	@Override
	public void update(float dt)
	{
		super.update(dt);
		slotRotation+=speed*dt;
		// For non-negative values the float remainder keeps slotRotation in the range [0, 360).
		slotRotation %= 360.0f;
	}
	
	@Override
	public boolean isAllSourceConnected()
	{
		return maxSource + maxSlots == connectedCount;
	}
	
	@Override
	public void draw(GLKMatrix4 defaultModelView, float alpha)
	{
		tmpMatrix.set(defaultModelView);
		tint.set(color);
		// Only an alpha of exactly 0.5 blends the tint halfway toward the tile color for the
		// current mode.
		if(alpha == 0.5f)
		{
			if(User.nightMode.value == false)
			{
				tint.Lerp(GameBoard.clrTile, 0.5f); // lerp 0.5
			}
			else
			{
				tint.Lerp(GameBoard.clrTileDark, 0.5f); // lerp 0.5
			}			
		}
		circle.draw(tmpMatrix, tint);
		
		// Three slots give 120 degrees per slot; one slot gives 360, so rotateZ(step) below is a
		// full turn.
		float step=360.0f/maxSlots;
		
		tmpMatrix.set(defaultModelView);
		tmpMatrix.rotateZ(slotRotation);		
		if(maxSlots == 1)
		{
			tmpMatrix.translate(0.0f, Game.screenScale*-15.0f,0);
			tmpMatrix.rotateZ(step);
			slotCircle.draw(tmpMatrix, pathes.get(0).color);
			if(User.nightMode.value == false)
			{
				slotRing.draw(tmpMatrix, STColor.one);
			}
			else
			{
				slotRing.draw(tmpMatrix, STColor.dark);
			}
		}
		else
		{
			for(int k=0;k<maxSlots;k++)
			{
				// The rotation adds up on each pass, so slot k is drawn at slotRotation +
				// (k+1)*step.
				tmpMatrix.rotateZ(step);
				slotCircle.draw(tmpMatrix, pathes.get(k).color);			
				if(User.nightMode.value == false)
				{
					slotRing.draw(tmpMatrix, STColor.one);
				}
				else
				{
					slotRing.draw(tmpMatrix, STColor.dark);
				}
			}
		}
		
		// Ring k is drawn with dashes while connectedCount is below pathes.size()-k. With four
		// paths and three connections, k=0 shows dashes (3<4) and k=1 shows a solid ring (3<3 is
		// false).
		for(int k = 0; k < pathes.size()-maxSlots; k++)
		{
			if(connectedCount < pathes.size()-k) // rotating dashes, only for outgoing pathes
			{
				tmpMatrix.set(defaultModelView);
				// Alternate rings spin in opposite directions: even k gives -rotation, odd k gives +rotation.
				tmpMatrix.rotateZ(rotation * (2*(k%2)-1));
				// The dashes stay dark gray until every slot is connected, and then switch to the
				// mode's ring color.
				if(connectedCount < maxSlots)
				{
					ringDash[k].draw(tmpMatrix, ColorManagerV2.clrDarkGray);
				}
				else
				{
					if(User.nightMode.value == false)
					{
						ringDash[k].draw(tmpMatrix, STColor.one);
					}
					else
					{
						ringDash[k].draw(tmpMatrix, STColor.dark);
					}
				}				
			}
			else
			{
				if(User.nightMode.value == false)
				{
					ring[k].draw(defaultModelView, STColor.one);
				}
				else
				{
					ring[k].draw(defaultModelView, STColor.dark);
				}				
			}
		}		
	}
}
