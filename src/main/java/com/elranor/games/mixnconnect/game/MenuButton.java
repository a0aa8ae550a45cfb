/*
 * Draws a round menu button with an icon and animates its own show and hide. show() and hide() set
 * a flag and busy, and update moves the scale factor fs toward 1 or 0.001 at 6 per unit of
 * interval. draw applies fs each frame. The screens in this code poll busy to learn when the
 * animation is done.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STCircle;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.ui.STButton;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorManagerV2;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class MenuButton extends STButton
{
    /**
     * Scratch values shared by every MenuButton. They hold meaningful data only during a single
     * draw call.
     */
    protected static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
    protected static STVector4 tmpTint = new STVector4(STVector4.one);
    
    /**
     * ir rotates the icon around Z, and es is an extra scale multiplied with the animated fs.
     */
    public float  ir = 0.0f;
    public float  es = 1.0f;
    public float  fs = 0.0f;
    boolean showing = false;
    boolean hidding = false;
    
    public STColor tint = new STColor(1.0f, 1.0f, 1.0f, 1.0f);
    
    public STModel icon;
    public STColor iconTint;
    
    public MenuButton(String name, STModel iconModel) {
        super(name,
            new STCircle(80),
            CommonResources.largeButton);
        
        icon = iconModel;
        iconTint = new STColor(ColorManagerV2.clrGray);
    }
    
    @Override
    public void draw(GLKMatrix4 matrix, STVector4 tint2){
        tmpTint.set(tint);
        
        tmpMatrix2.set(matrix);
        tmpMatrix2.mul(GetTransformation());
        
        tmpMatrix2.scale(fs*es);
                     
        // The shadow is drawn offset by 8 and 12 units, and only when the button tint is fully
        // opaque.
        if (tint.w == 1.0f) {
            tmpMatrix.set(tmpMatrix2);
            tmpMatrix.translate(8, 12, 0);
        
            model.draw(tmpMatrix, CommonResources.shadow);
        }
    
        tmpMatrix.set(tmpMatrix2);
        
        if (!User.nightMode.value) {
            model.draw(tmpMatrix, tmpTint);
        } else {
            CommonResources.largeButtonDark.draw(tmpMatrix, tmpTint);
        }
        
        tmpMatrix.rotateZ(ir);
        
        tmpTint.set(iconTint);
        // Icon alpha is scaled by the square of the button alpha. For example, a tint.w of 0.5
        // leaves a quarter of iconTint's alpha.
        tmpTint.w *= tint.w * tint.w;
        
        icon.draw(tmpMatrix, tmpTint);
    }
    
    @Override
    public void update(float interval){
        super.update(interval);
        
        // Hiding shrinks fs by 6 × interval down to 0.001, which takes 10 frames from 1 at an
        // interval of 1/60. After that the real STButton hide runs and busy clears.
        if (hidding) {
            if (fs > 0.001f)
            {
                fs -= 6.0f * interval;
                fs = M.MAX(fs, 0.001f);
            }
            else {
                hidding = false;
                
                busy = false;
                
                super.hide();
            }
        }
        
        if (showing) {
            if (fs < 1.0f)
            {
                fs += 6.0f * interval;
                fs = M.MIN(fs, 1.0f);
            }
            else {
                showing = false;
                
                busy = false;
            }
        }
    }
    
    @Override
    public void show() {
        super.show();
        
        // fs restarts at 0 on every show, and any hide in progress is cancelled.
        fs = 0.0f;
        hidding = false;
        showing = true;
        busy = true;
    }
    
    @Override
    public void hide() {
        // A button that is already hidden neither restarts the animation nor sets busy.
        if (!isHidden()) {
            hidding = true;
            busy = true;
        }
    }
    
    /**
     * Hides at once, skipping the shrink animation.
     */
    public void superHide(){
        super.hide();
    }
    
    @Override
    public boolean isTouched(STUITouch uitouch)
    {
        if (hidding && hidden) {
            return false;
        }
        
        return super.isTouched(uitouch);
    }
}
