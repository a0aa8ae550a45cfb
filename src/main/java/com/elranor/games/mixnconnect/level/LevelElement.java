/*
 * Base class for grid elements. It holds a grid position, a colour, a visibility flag and an id,
 * with empty update and draw hooks for subclasses to override.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class LevelElement
{
    public STVector2 origo = new STVector2();

    /**
     * HintPath.clone sets this to the element the copy was made from.
     */
    public LevelElement ref = null;
    public boolean visible = true;
    /**
     * Each new instance takes the current value of the static counter idc, which then increments.
     */
    public int id = idc++;
    public static int idc;
    public STVector2 gp;
    public STColor color;

    public void setGridpos(float x, float y)
    {
        gp.set(x, y);
    }

    public LevelElement(float x, float y)
    {
        gp = new STVector2(x, y);
        color = new STColor(1, 1, 1, 1);
    }

    public LevelElement(STColor clr, float x, float y)
    {
        this(x, y);

        // Copies clr into the white colour the other constructor allocated.
        color.set(clr);
    }

    @Override
    public String toString()
    {
        // getClass().toString() reads "class com...StarSlot", and the text after the last dot is
        // the simple name StarSlot.
        return 
                "ID: " + id + " - "+
                this.getClass().toString().substring(this.getClass().toString().lastIndexOf(".") + 1)+ 
                " GRID: " + gp + ", COLOR: " + color;
    }

    public void update(float delta)
    {
    }

    public void draw(GLKMatrix4 matrix, float alpha)
    {
    }

    public String toShortString()
    {
        return "N/A";
    }

    
}
