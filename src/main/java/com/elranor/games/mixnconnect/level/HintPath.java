/*
 * Represents one segment of a hint route drawn on the level grid, linked into a chain through
 * prevElement and nextElement. Each segment holds an entry direction from, an exit direction to
 * and a progress value. pointTo derives the exit and the progress from an entity position.
 * setDirection stores the vectors, and setProgress turns them into four transform matrices that
 * draw later applies to the shared static path and end-cap models. A segment whose from and to
 * differ on both axes is drawn as a corner in two legs; otherwise it is drawn as one straight leg.
 * reloadResources must fill the static models before any draw.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;

public class HintPath extends LevelElement
{
    
    /**
     * When true, pointTo keeps aiming at the current to direction instead of falling back to
     * entityOrigo.
     */
    public boolean strict = false;

    /**
     * Fraction of the route drawn. At 0 or below nothing is drawn, and below 1 a moving end cap is
     * drawn too. Corners turn at 0.5.
     */
    float progress = 0;
    public HintPath prevElement = null;
    public HintPath nextElement = null;

    /**
     * Receives updateProperties when a link changes with invalidateSourceProps set, so it may be
     * null only while those flags stay false.
     */
    public ColorSource source = null;
    public HintPath destinationPath = null;

    public STVector2 from;
    public STVector2 to;

    /**
     * The matrices are created before linking, and both link calls pass false, so source is not
     * used here and may be null.
     */
    public HintPath(STColor clr, float x, float y, HintPath prevElement, HintPath nextElement, ColorSource source)
    {
        super(clr, x, y);

        this.source = source;
        m1 = GLKMatrix4.createIdentity();
        m2 = GLKMatrix4.createIdentity();
        m3 = GLKMatrix4.createIdentity();
        m4 = GLKMatrix4.createIdentity();

        setNext(nextElement, false);
        setPrev(prevElement, false);
    }

    /**
     * The segment starts hidden, and setDirection builds its matrices at once from the given
     * progress.
     */
    public HintPath(STVector2 dirFrom, STVector2 dirTo, STColor clr, float progress, float gx, float gy, HintPath prevElement, HintPath nextElement, ColorSource source)
    {
        this(clr, gx, gy, prevElement, nextElement, source);

        visible = false;
        setDirection(dirFrom, dirTo, progress);
    }

    public HintPath(STVector2 from, STColor color, STVector2 entityCenterPos, STVector2 entityOrigo, float gx, float gy, HintPath prevElement, HintPath nextElement, ColorSource source)
    {
        this(color, gx, gy, prevElement, nextElement, source);

        visible = false;
        // to must be allocated before pointTo, which reads it through to.dot.
        to = new STVector2();
        this.from = new STVector2(from);
        pointTo(entityCenterPos, entityOrigo, false);
    }

    /**
     * Sets the destination on this segment and recursively on every earlier one back to the first.
     * Later segments keep their old value.
     */
    public void setDestination(HintPath destination)
    {
        destinationPath = destination;
        if (prevElement != null)
        {
            prevElement.setDestination(destination);
        }
    }

    public void setDirection(STVector2 from, STVector2 to, float progress)
    {
        this.from = new STVector2(from);
        this.to = new STVector2(to);

        setProgress(progress);
    }

    /**
     * Sets only the pointers between this segment and nextElement. Any former neighbour of either
     * side keeps its old link.
     */
    public void setNext(HintPath nextElement, boolean invalidateSourceProps)
    {
        this.nextElement = nextElement;
        if (nextElement != null)
        {
            nextElement.prevElement = this;
        }
        if (invalidateSourceProps)
        {
            source.updateProperties();
        }
    }

    public void setPrev(HintPath prevElement, boolean invalidateSourceProps)
    {
        this.prevElement = prevElement;
        if (prevElement != null)
        {
            prevElement.nextElement = this;
        }
        if (invalidateSourceProps)
        {
            source.updateProperties();
        }
    }

    /**
     * Recurses through prevElement, so the depth equals the number of earlier segments.
     */
    public HintPath getFirstPath()
    {
        if (prevElement == null)
        {
            return this;
        }
        else
        {
            return prevElement.getFirstPath();
        }
    }

    public List<STVector2> getAllowedDirection()
    {
        return new ArrayList<STVector2>();
    }

    /**
     * Appends this segment and then each later one in chain order, creating the list when null.
     * Called on the second of three segments, it returns [second, third].
     */
    public List<HintPath> getNextPathes(List<HintPath> paths)
    {
        if (paths == null)
        {
            paths = new ArrayList<HintPath>();
        }
        paths.add(this);
        if (nextElement != null)
        {
            return nextElement.getNextPathes(paths);
        }
        else
        {
            return paths;
        }
    }

    public void pointTo(STVector2 entityCenterPos, STVector2 entityOrigo, boolean fake)
    {
        STVector2 curr = new STVector2();
        // A zero from marks a route start. progress is twice the length of the adjusted centre
        // position, measured before curr.nor().
        if ((from.x == 0) && (from.y == 0))
        {
            curr.set(entityCenterPos);
            curr.projectionMax();
            progress = 2.0f * curr.len();
            curr.nor();
        }
        else
        {
            // Keep the current exit when it has a component along entityOrigo or strict is set;
            // otherwise turn towards entityOrigo.
            if (to.dot(entityOrigo) != 0 || strict)
            {
                curr.set(to);
            }
            else
            {
                curr.set(entityOrigo);
            }

            // An exit equal to the entry or to origo becomes the opposite of from, a straight
            // crossing. Because from is non-zero here, fromDist below cannot be zero.
            if ((curr.equals(from)) || (curr.equals(origo)))
            {
                curr.set(-from.x, -from.y);
            }

            STVector2 hint = new STVector2(entityCenterPos.x * 2.0f, entityCenterPos.y * 2.0f);
            float hintDist = hint.dst(curr);

            float fromDist = from.dst(curr);

            // Progress grows as the doubled centre nears the exit. With from (-1,0), exit (1,0)
            // and centre (0.25,0): hint is (0.5,0), hintDist is 0.5 and fromDist is 2, so progress
            // is 0.75. A negative result falls back to 0.5.
            progress = 1.0f - hintDist / fromDist;
            if (progress < 0)
            {
                progress = 0.5f;
            }
        }
        // A fake pointing is capped at 0.75, so the segment stops short of its exit.
        if (fake)
        {
            if (progress > 0.75f)
            {
                progress = 0.75f;
            }
        }
        setDirection(from, curr, progress);
    }

    /**
     * Rebuilds m1 to m4 from identity on every call. One vector unit maps to 130/2 = 65 units
     * times Game.screenScale.
     */
    public void setProgress(float p)
    {
        progress = p;

        m1.idt();
        m2.idt();
        m3.idt();
        m4.idt();

        // Corner case: the first leg grows from the entry up to p 0.5. With from (-1,0) and p
        // 0.25, m1 moves to x -65, stretches x by 0.5, and m2 puts the cap at x = -65 + 2*0.25*65
        // = -32.5.
        if ((from.x != to.x) && (from.y != to.y))
        {
            //move to from
            STVector2 fromO = new STVector2(-from.x, -from.y);

            m1.translate(from.x * 130.0f / 2 * Game.screenScale, from.y * 130.0f / 2 * Game.screenScale, 0);
            //draw to the end of the second cell or back to it
            if (fromO.x != 0)
            {
                m1.scale(M.MIN(p, 0.5f) * fromO.len() * 2.0f, 1, 1);
            }
            else
            {
                m1.scale(1, M.MIN(p, 0.5f) * fromO.len() * 2.0f, 1);
            }

            if (p <= 0.5)
            {
                m2.translate((from.x * 130.0f / 2 + fromO.x * 2.0f * p * 130.0f / 2) * Game.screenScale, (from.y * 130.0f / 2 + fromO.y * 2.0f * p * 130.0f / 2) * Game.screenScale, 0);
            }

            // Past the midpoint the second leg grows by (p-0.5)*2, so p 0.75 draws it at half the
            // length of to.
            if (p > 0.5)
            {
                STVector2 toN = new STVector2(to.x, to.y);
                if (toN.x != 0)
                {
                    m3.scale((p - 0.5f) * 2.0f * toN.len(), 1, 1);
                }
                else
                {
                    m3.scale(1, (p - 0.5f) * 2.0f * toN.len(), 1);
                }

                if (p < 1)
                {
                    m4.translate(toN.x * (p - 0.5f) * 2.0f * 130.0f / 2 * Game.screenScale, toN.y * (p - 0.5f) * 2.0f * 130.0f / 2 * Game.screenScale, 0);
                }
            }
        }
        else
        {
            // Straight case: the leg spans to minus from. With from (-1,0), to (1,0) and p 0.5,
            // the stretch is 2*0.5 = 1 and the cap sits at x = -65 + 2*0.5*65 = 0.
            STVector2 fromO = new STVector2(to);
            fromO.sub(from);

            //move to from
            m1.translate(from.x * 130.0f / 2 * Game.screenScale, from.y * 130.0f / 2 * Game.screenScale, 0);

            //draw to the end of the second cell or back to it
            if (fromO.x != 0)
            {
                m1.scale(fromO.len() * p, 1, 1);
            }
            else
            {
                m1.scale(1, fromO.len() * p, 1);
            }

            if (p < 1)
            {
                m2.translate((from.x * 130.0f / 2 + fromO.x * p * 130.0f / 2) * Game.screenScale, (from.y * 130.0f / 2 + fromO.y * p * 130.0f / 2) * Game.screenScale, 0);
            }
        }
    }

    @Override
    public HintPath clone()
    {
        // Built unlinked with a null source, so no updateProperties call occurs. The links are
        // then copied directly, so the neighbours still point at this original. Progress restarts
        // at 0.5.
        HintPath ret = new HintPath(color, gp.x, gp.y, null, null, null);
        ret.source = source;
        ret.destinationPath = destinationPath;

        ret.setDirection(from, to, 0.5f);

        ret.prevElement = prevElement;
        ret.nextElement = nextElement;
        ret.ref = this;

        return ret;
    }

    /**
     * Shared by every HintPath, so draw calls must not overlap.
     */
    public static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
    public static STColor tint = new STColor();

    @Override
    public void draw(GLKMatrix4 matrix, float alpha)
    {
        tint.set(color);

        // A progress of 0 or below draws nothing.
        if (progress <= 0)
        {
            return;
        }

        if ((from.x != to.x) && (from.y != to.y))
        {
            STVector2 fromO = new STVector2(-from.x, -from.y);

            tmpMatrix.set(matrix);
            tmpMatrix.mul(m1);
            getPath(fromO).draw(tmpMatrix, tint);

            if (progress <= 0.5)
            {
                tmpMatrix.set(matrix);
                tmpMatrix.mul(m2);
                endModel.draw(tmpMatrix, tint);
            }

            if (progress > 0.5)
            {
                // Past the midpoint, a cap is drawn at the element's own origin, where the first
                // leg ends.
                endModel.draw(matrix, tint);

                STVector2 toN = new STVector2(to.x, to.y);

                tmpMatrix.set(matrix);
                tmpMatrix.mul(m3);
                getPath(toN).draw(tmpMatrix, tint);

                if (progress < 1)
                {
                    tmpMatrix.set(matrix);
                    tmpMatrix.mul(m4);
                    endModel.draw(tmpMatrix, tint);
                }
            }
        }
        else
        {
            STVector2 fromO = new STVector2(to);
            fromO.sub(from);

            tmpMatrix.set(matrix);
            tmpMatrix.mul(m1);
            getPath(fromO).draw(tmpMatrix, tint);

            if (progress < 1)
            {
                tmpMatrix.set(matrix);
                tmpMatrix.mul(m2);
                endModel.draw(tmpMatrix, tint);
            }
        }
    }

    /**
     * Picks the model by the direction's sign, testing x first: positive x gives right and
     * negative x gives left. Then negative y gives top and positive y gives bottom. A zero vector
     * gives null.
     */
    public STModel getPath(STVector2 fromO)
    {
        return (fromO.x > 0) ? pathModelRight : ((fromO.x < 0) ? pathModelLeft : ((fromO.y < 0) ? pathModelTop : (fromO.y > 0) ? pathModelBottom : null));
    }

    public static STModel pathModelTop;
    public static STModel pathModelRight;
    public static STModel pathModelLeft;
    public static STModel pathModelBottom;

    public static STModel endModel;
    /**
     * m1 places and stretches the first or only leg, m2 its end cap, m3 the second corner leg and
     * m4 that leg's cap.
     */
    public GLKMatrix4 m1;
    public GLKMatrix4 m2;

    public GLKMatrix4 m3;
    public GLKMatrix4 m4;

    @Override
    public String toString()
    {
        return super.toString() + "ROUTE: [" + from + "-->" + to + "] PROGRESS:" + progress;
    }

    /**
     * All four path models come from frame 5 of the Level item, rotated by 0, 90, 180 and 270
     * degrees, and the end cap uses frame 6. The scales read Game.screenScale, so call this again
     * after that value changes.
     */
    public static void reloadResources()
    {
        pathModelTop = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
        pathModelTop.setScale(Game.screenScale * 0.33f, Game.screenScale * 1f, Game.screenScale);

        pathModelRight = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
        pathModelRight.setRotation(0, 0, 90);
        pathModelRight.setScale(Game.screenScale * 0.33f, Game.screenScale * 1f, Game.screenScale);

        pathModelBottom = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
        pathModelBottom.setRotation(0, 0, 180);
        pathModelBottom.setScale(Game.screenScale * 0.33f, Game.screenScale * 1f, Game.screenScale);

        pathModelLeft = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
        pathModelLeft.setRotation(0, 0, 270);
        pathModelLeft.setScale(Game.screenScale * 0.33f, Game.screenScale * 1f, Game.screenScale);

        endModel = new STModel(G.itemsByName.get("Level").frameAtIndex(6));
        endModel.setScale(Game.screenScale * 0.33f);
    }

    @Override
    public String toShortString()
    {
        return "CP";
    }

}
