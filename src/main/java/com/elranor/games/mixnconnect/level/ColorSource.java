package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STColor;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * The source for colors at the beginning of paths.
 * Might contain one or multiple paths to draw on the board.
 */
public class ColorSource extends LevelElement
{
	public List<ColorPath> pathes;
	public int maxSource = 1;
	public int usedSource = 0;
	public float sourceAnimIteration = 1;
	public int connectedCount = 0;
	public int startedCount = 0;
	public static STModel[] ring = new STModel[4];
	public static STModel[] ringDash = new STModel[4];
	public static STModel circle;
	float rotation=0;
	public static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();

	public ColorSource(int max , STColor _color , float x , float y)
	{
		super(x , y);
		this.maxSource = max;
		color.set(_color);
		pathes = new ArrayList<ColorPath>();
		// Creates one empty path per allowed connection, each starting and ending at the origin
		// with zero progress, and registers it on the board.
		for (int i = 0; i < max; i++)
		{
			ColorPath e = new ColorPath(origo , origo , this.color , 0 , x , y , null , null , this);
			pathes.add(e);
			Game.getInstance().board.addToGrid(e);
		}
	}

	@Override
	public void setGridpos(float gx , float gy)
	{
		super.setGridpos(gx , gy);
	}

	/**
	 * connectedCount counts paths with a destination; startedCount counts paths started but
	 * unconnected. Both are rebuilt from scratch, so call this after any path change.
	 */
	public void updateProperties()
	{
		startedCount = 0;
		connectedCount = 0;
		for (ColorPath cp : pathes)
		{
			if (cp.destinationPath != null)
			{
				connectedCount++;
			}
			else
			{
				if (cp.progress > 0)
				{
					startedCount++;
				}
			}
		}
	}

	/**
	 * Tell if this source has all pathes connected to something.
	 */
	public boolean isAllSourceConnected()
	{
		// Compares against maxSource rather than the list size, so any path added later is not
		// counted.
		return maxSource == connectedCount;
	}

	@Override
	public void draw(GLKMatrix4 matrix , float alpha)
	{
		tmpMatrix.set(matrix);
		circle.draw(tmpMatrix , color);
		for (int i = 0; i < pathes.size(); i++)
		{
			// Rings are filled from the last index down: with 3 paths and connectedCount 1 only ring 2
			// is solid. ring and ringDash hold four entries, so more than four paths would index past
			// the end.
			if (connectedCount < (pathes.size() - i))
			{
				tmpMatrix.set(matrix);
				// Even-indexed rings turn one way and odd-indexed rings the other.
				tmpMatrix.rotateZ(rotation * ((i % 2)*2 - 1));
				if (!User.nightMode.value)
				{
					ringDash[i].draw(tmpMatrix , STColor.one);
				}
				else
				{
					ringDash[i].draw(tmpMatrix , STColor.dark);
				}
			}
			else
			{
				if (!User.nightMode.value)
				{
					ring[i].draw(matrix , STColor.one);
				}
				else
				{
					ring[i].draw(matrix , STColor.dark);
				}
			}

		}

	}

	static public void reloadResources()
	{
		circle = new STModel(G.itemsByName.get("Level").frameAtIndex(11));
		circle.setScale(Game.screenScale);
		ring[0] = new STModel(G.itemsByName.get("Level").frameAtIndex(2));
		ring[0].setScale(Game.screenScale);
		ring[1] = new STModel(G.itemsByName.get("Level").frameAtIndex(3));
		ring[1].setScale(Game.screenScale);
		ring[2] = new STModel(G.itemsByName.get("Level").frameAtIndex(15));
		ring[2].setScale(Game.screenScale);
		ring[3] = new STModel(G.itemsByName.get("Level").frameAtIndex(17));
		ring[3].setScale(Game.screenScale);
		ringDash[0] = new STModel(G.itemsByName.get("Level").frameAtIndex(12));
		ringDash[0].setScale(Game.screenScale);
		ringDash[1] = new STModel(G.itemsByName.get("Level").frameAtIndex(13));
		ringDash[1].setScale(Game.screenScale);
		ringDash[2] = new STModel(G.itemsByName.get("Level").frameAtIndex(16));
		ringDash[2].setScale(Game.screenScale);
		ringDash[3] = new STModel(G.itemsByName.get("Level").frameAtIndex(18));
		ringDash[3].setScale(Game.screenScale);
	}

	@Override
	public void update(float dt)
	{
		super.update(dt);
		// Gray sources keep their dash rings still.
		if(!color.equals(ColorManagerV2.clrGray)){
			rotation+=dt*15;
			// Wrapping at 360 stops the angle from growing until float precision is lost.
			rotation =rotation % 360;
			
		}
	}

	@Override
	public String toShortString()
	{
		return "CS";
	}
}
