/*
 * Draws a single model at the element's transform, tinted by its own tint and faded by the
 * caller's alpha.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.ui.STUIElement;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class MenuImage extends STUIElement
{
    protected static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
    protected static STVector4 tmpTint = new STVector4(STVector4.one);
    
    public STColor tint = new STColor(1.0f, 1.0f, 1.0f, 1.0f);
    
    public STModel model;
    
    public MenuImage(String name, STModel imageModel) {
        super(name);
        
        model = imageModel;
    }
    
    @Override
    public void draw(GLKMatrix4 matrix, STVector4 tint2){
        tmpTint.set(tint);
        
        tmpMatrix2.set(matrix);
        tmpMatrix2.mul(GetTransformation());
        
        // Alpha is multiplied by the square of the incoming alpha. For example, a tint2.w of 0.5
        // leaves a quarter.
        tmpTint.w *= tint2.w * tint2.w;
        
        model.draw(tmpMatrix2, tmpTint);
    }
}
