/*
 * Draws a slot in the element colour with a white star spinning on top. update advances the angle
 * and draw applies it, and reloadResources must load both static models first.
 */
package com.elranor.games.mixnconnect.level;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STColor;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class StarSlot extends LevelElement
{
    public static STModel slot;
    public static STModel star;
    
    public float rotation = 0;
    
    public StarSlot(float x, float y)
    {
        // Every star slot starts with the gray colour from ColorManagerV2.
        super(ColorManagerV2.clrGray, x, y);
    }

    public static void reloadResources()
    {
        slot = new STModel(G.itemsByName.get("Level").frameAtIndex(8));
        slot.setScale(Game.screenScale);
        
        star = new STModel(G.itemsByName.get("Level").frameAtIndex(9));
        star.setScale(Game.screenScale);
    }    
    
    @Override
    public void update(float delta)
    {
        // The angle rises by 30 per unit of delta and is never wrapped.
        rotation+=(delta*30);
    }

    /**
     * temporary matrix used in draw methods
     */
    public static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
    
    @Override
    public void draw(GLKMatrix4 matrix, float alpha)
    {
        // The slot uses the element colour at the unrotated matrix, and only the star gets the
        // rotation.
        tmpMatrix.set(matrix);
        slot.draw(tmpMatrix, color);
        
        tmpMatrix.rotateZ(rotation);
        star.draw(tmpMatrix, STColor.white);
    }

    @Override
    public String toShortString()
    {
        return "SS";
    }
}
