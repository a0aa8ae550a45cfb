/*
 * Represents one grid cell's piece of a drawn colour path, as a doubly linked chain of ColorPath
 * objects that share a ColorSource and, once set, a destination. Each piece holds an entry
 * direction from and an exit direction to, both relative to the cell centre, plus a progress from
 * 0 to 1. pointTo derives direction and progress from a touch point, and setProgress turns them
 * into four transform matrices. draw combines those matrices with the static models, which
 * reloadResources must have built first.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.P;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;

/**
 * Path segment connecting two grid points
 */
public class ColorPath extends LevelElement
{

	/**
	 * When true, pointTo keeps the current exit direction even if the input vector is
	 * perpendicular to it.
	 */
	public boolean strict = false;
	/**
	 * Package-visible so that ColorSource.updateProperties can count started paths by progress >
	 * 0.
	 */
	float progress = 0.0F;
	public ColorPath prevElement = null;
	public ColorPath nextElement = null;
	public ColorSource source = null;
	public ColorPath destinationPath = null;
	public STVector2 to;
	public STVector2 from;
	/**
	 * Shared by every instance and null until reloadResources runs.
	 */
	public static STModel pathModelLeft , pathModelRight , pathModelTop , pathModelBottom , endModel;
	public static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();

	/**
	 * Builds four copies of frame 5 rotated 0, 90, 180 and 270 degrees for the arm, plus frame 6
	 * as the end cap, all scaled by Game.screenScale.
	 */
	static public void reloadResources()
	{
		pathModelTop = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
		pathModelTop.setScale(Game.screenScale);
		pathModelRight = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
		pathModelRight.setRotation(0 , 0 , 90f);
		pathModelRight.setScale(Game.screenScale);
		pathModelBottom = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
		pathModelBottom.setRotation(0 , 0 , 180);
		pathModelBottom.setScale(Game.screenScale);
		pathModelLeft = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
		pathModelLeft.setRotation(0 , 0 , 270f);
		pathModelLeft.setScale(Game.screenScale);
		endModel = new STModel(G.itemsByName.get("Level").frameAtIndex(6));
		endModel.setScale(Game.screenScale);
	}

	@Override
	public ColorPath clone()
	{
		// Passes null neighbours so that the constructor links nothing; the fields are assigned
		// directly below, so the neighbours still point back to the original, not to the copy.
		ColorPath c = new ColorPath(color , gp.x , gp.y , null , null , null);
		c.source = this.source;

		c.destinationPath = this.destinationPath;

		// The copy's progress is set to 0.5 here and not copied from this.
		c.setDirection(from , to , 0.5f);
		c.prevElement = this.prevElement;
		c.nextElement = this.nextElement;
		c.ref = this;
		return c;
	}

	/**
	 * Creates a path with the given direction and progress.
	 */
	public ColorPath(STVector2 _from , STVector2 _to , STColor _color , float _progress , float x , float y , ColorPath prev , ColorPath next , ColorSource _source)
	{
		this(_color , x , y , prev , next , _source);
		setDirection(_from , _to , _progress);
	}

	/**
	 * Creates a path starting in the given direction and points it with pointTo.
	 */
	public ColorPath(STVector2 _from , STColor _color , STVector2 p , STVector2 v , float x , float y , ColorPath prev , ColorPath next , ColorSource _source)
	{
		// Runs first so that m1 to m4 exist before pointTo reaches setProgress.
		this(_color , x , y , prev , next , _source);
		// pointTo reads to in its else branch, so it must not be null.
		to = new STVector2();
		from = new STVector2(_from);
		pointTo(p , v , false);
	}

	public ColorPath(STColor _color , float x , float y , ColorPath prev , ColorPath next , ColorSource _source)
	{
		super(_color , x , y);
		source = _source;
		m1 = GLKMatrix4.createIdentity();
		m2 = GLKMatrix4.createIdentity();
		m3 = GLKMatrix4.createIdentity();
		m4 = GLKMatrix4.createIdentity();
		// With update false no recount happens, so a null source is allowed here.
		setNext(next , false);
		setPrev(prev , false);
	}

	/**
	 * Recurses backward, so every earlier piece of the chain gets the same destination; later
	 * pieces are untouched.
	 */
	public void setDestination(ColorPath _destinationPath)
	{
		this.destinationPath = _destinationPath;
		if (prevElement != null)
		{
			prevElement.setDestination(_destinationPath);
		}
	}

	public void setDirection(STVector2 _from , STVector2 _to , float _progress)
	{
		from = new STVector2(_from);
		to = new STVector2(_to);
		setProgress(_progress);
	}

	/**
	 * Sets both directions of the link, but a previous neighbour keeps its own pointer to this;
	 * update true requires a non-null source.
	 */
	public void setNext(ColorPath _next , boolean update)
	{
		nextElement = _next;
		if (nextElement != null)
		{
			nextElement.prevElement = this;
		}
		if (update)
		{
			source.updateProperties();
		}
	}

	public void setPrev(ColorPath _prev , boolean update)
	{
		prevElement = _prev;
		if (prevElement != null)
		{
			prevElement.nextElement = this;
		}
		if (update)
		{
			source.updateProperties();
		}
	}

	public ColorPath getFirstPath()
	{
		if (prevElement == null) { return this; }
		return prevElement.getFirstPath();
	}

	public List<STVector2> getAllowedDirection()
	{
		return new ArrayList<STVector2>();
	}

	/**
	 * Get a list of this path and all following pathes.
	 */
	public List<ColorPath> getNextPathes(List<ColorPath> _pathes)
	{
		// Callers pass null to start; the same list is filled in chain order from this piece to
		// the last.
		if (_pathes == null) _pathes = new ArrayList<ColorPath>();
		_pathes.add(this);
		if (nextElement != null)
		{
			return nextElement.getNextPathes(_pathes);
		}
		else
		{
			return _pathes;
		}
	}

	/**
	 * Set path direction and progress based on the projection of p.
	 */
	public void pointTo(STVector2 p , STVector2 v , boolean lim)
	{
		STVector2 vTo = new STVector2();
		// A zero entry direction marks a piece starting at the source: the exit direction comes
		// from p itself, with progress twice the projected length.
		if (from.x == 0 && from.y == 0)
		{
			vTo.set(p);
			vTo.projectionMax();
			progress = vTo.len() * 2;
			vTo.nor();
		}
		else
		{

			// A turn is taken only when v is perpendicular to the current exit direction and
			// strict is off.
			if (to.dot(v) == 0 && !strict)
			{
				vTo.set(v);
			}
			else
			{
				vTo.set(to);
			}
			// An exit equal to the entry, or a zero exit, is replaced by the opposite of from,
			// giving a straight piece.
			if (vTo.equals(from) || vTo.equals(origo))
			{
				vTo.set(-from.x , -from.y);
			}
			// Progress is one minus the distance from 2p to the exit, relative to the
			// entry-to-exit distance. With from (-1,0), exit (1,0) and p (0,0), this gives 1 - 1/2
			// = 0.5; with p (0.5,0) it gives 1.
			progress = 1 - ((P.STV2.next().set(p.x * 2 , p.y * 2).dst(vTo)) / (from.dst(vTo)));
			if (progress < 0)
			{
				progress = 0.5f;
			}
		}

		// lim caps progress at 0.75.
		if (lim && progress > 0.75f) progress = 0.75f;
		setDirection(from , vTo , progress);
	}

	/**
	 * m1 scales and places the first arm, m2 places its end cap, m3 scales the second arm of a
	 * turn and m4 places that arm's end cap.
	 */
	public GLKMatrix4 m1;
	public GLKMatrix4 m2;
	public GLKMatrix4 m3;
	public GLKMatrix4 m4;

	public void setProgress(float _progress)
	{
		progress = _progress;
		m1.idt();
		m2.idt();
		m3.idt();
		m4.idt();
		// A turn: the first arm fills while progress goes 0 to 0.5, and the second from 0.5 to 1.
		// With from (-1,0), to (0,1) and progress 0.75, the first arm scales by 1, m3 scales y by
		// 0.5 and m4 moves the cap 0.5 × 65 × screenScale along y.
		if (from.x != to.x && from.y != to.y)
		{
			STVector2 v = P.STV2.next().set(-from.x , -from.y);
			m1.translate(from.x * 130f / 2 * Game.screenScale , from.y * 130f / 2 * Game.screenScale , 0);
			if (v.x != 0)
			{
				m1.scale(M.MIN(progress , 0.5f) * v.len() * 2 , 1 , 1);
			}
			else
			{
				m1.scale(1 , M.MIN(progress , 0.5f) * v.len() * 2 , 1);
			}
			if (progress <= 0.5)
			{
				m2.translate((from.x * 130f / 2 + v.x * 2 * progress * 130f / 2) * Game.screenScale , (from.y * 130f / 2 + v.y * 2 * progress * 130f / 2) * Game.screenScale , 0);
			}
			if (progress > 0.5)
			{
				v = P.STV2.next().set(to.x , to.y);
				if (v.x != 0)
				{
					m3.scale(2 * (progress - 0.5f) * v.len() , 1 , 1);
				}
				else
				{
					m3.scale(1 , 2 * (progress - 0.5f) * v.len() , 1);
				}
				if (progress < 1)
				{
					m4.translate(v.x * 2 * (progress - 0.5f) * 130f / 2 * Game.screenScale , v.y * 2 * (progress - 0.5f) * 130f / 2 * Game.screenScale , 0);
				}
			}
		}
		else
		{
			// A straight piece: with from (-1,0), to (1,0) and progress 0.5, the arm scales by 2 ×
			// 0.5 = 1, and m2 puts the cap at x = (-65 + 65) × screenScale = 0.
			STVector2 v = new STVector2(to);
			v.sub(from);
			m1.translate(from.x * 130f / 2 * Game.screenScale , from.y * 130f / 2 * Game.screenScale , 0);
			if (v.x != 0)
			{
				m1.scale(v.len() * progress , 1 , 1);
			}
			else
			{
				m1.scale(1 , v.len() * progress , 1);
			}
			if (progress < 1)
			{
				m2.translate((from.x * 130f / 2 + v.x * progress * 130f / 2) * Game.screenScale , (from.y * 130f / 2 + v.y * progress * 130f / 2) * Game.screenScale , 0);
			}
		}
	}

	public static STColor tint = new STColor();

	@Override
	public void draw(GLKMatrix4 matrix , float alpha)
	{
		STModel tmp;
		tint.set(color);
		// An alpha of exactly 0.5 blends the colour halfway toward the tile colour of the current
		// day or night theme.
		if (alpha == 0.5f)
		{
			if (!User.nightMode.value)
			{
				tint.Lerp(GameBoard.clrTile , 0.5f);
			}
			else
			{
				tint.Lerp(GameBoard.clrTileDark , 0.5f);
			}
		}

		// Placed after the tint blend, so a zero progress draws nothing.
		if (progress <= 0) return;

		if (from.x != to.x && from.y != to.y)
		{
			STVector2 v = P.STV2.next().set(-from.x , -from.y);
			tmpMatrix.set(matrix);
			tmpMatrix.mul(m1);
			tmp = getPath(v);
			tmp.draw(tmpMatrix , tint);

			if (progress <= 0.5)
			{
				tmpMatrix.set(matrix);
				tmpMatrix.mul(m2);
				endModel.draw(tmpMatrix , tint);
			}

			if (progress > 0.5)
			{
				// Past the halfway point, the cap sits unmoved at the cell centre where the two
				// arms meet.
				endModel.draw(matrix , tint);
				v = P.STV2.next().set(to.x , to.y);
				tmpMatrix.set(matrix);
				tmpMatrix.mul(m3);
				tmp = getPath(v);
				tmp.draw(tmpMatrix , tint);

				if (progress < 1)
				{
					tmpMatrix.set(matrix);
					tmpMatrix.mul(m4);
					endModel.draw(tmpMatrix , tint);
				}
			}
		}
		else
		{
			STVector2 v = new STVector2(to);
			v.sub(from);

			tmpMatrix.set(matrix);
			tmpMatrix.mul(m1);
			tmp = getPath(v);
			tmp.draw(tmpMatrix , tint);

			if (progress < 1)
			{
				tmpMatrix.set(matrix);
				tmpMatrix.mul(m2);
				endModel.draw(tmpMatrix , tint);
			}
		}
	}

	/**
	 * Get path model based on direction.
	 */
	public STModel getPath(STVector2 v)
	{
		// Checks x before y, so a vector with both components set picks left or right. A vector
		// that is zero in both axes returns null.
		if (v.x > 0)
		{
			return pathModelRight;
		}
		else
			if (v.x < 0)
			{
				return pathModelLeft;
			}
			else
				if (v.y < 0)
				{
					return pathModelTop;
				}
				else
					if (v.y > 0)
					{
						return pathModelBottom;
					}
		return null;
	}

	@Override
	public String toString()
	{
		return super.toString() + "ROUTE: [" + from + "-->" + to + "] PROGRESS:" + progress;
	}

	@Override
	public String toShortString()
	{
		return "CP";
	}
}
