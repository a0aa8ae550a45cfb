/*
 * A grid element that adds nothing to LevelElement except its short tag HE.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.STColor;

public class HoleElement extends LevelElement
{
    public HoleElement(float x, float y) {
        super(x, y);
    }

    public HoleElement(STColor clr, float x, float y)
    {
        super(clr, x, y);
    }

    @Override
    public String toShortString()
    {
        return "HE";
    }
    
}
