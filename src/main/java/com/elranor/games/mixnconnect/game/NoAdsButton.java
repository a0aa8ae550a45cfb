/*
 * Menu button that draws nothing once the no-ads user flag is set; otherwise it draws a shadow, a
 * body and an icon whose alpha fades faster than the body's.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.User;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class NoAdsButton extends MenuButton {



    public NoAdsButton(String name, STModel _model) {
        super(name, _model);
    }


    @Override
    public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint) {
        if(STUserDataManager.mixnconnect_no_ads.value){
            return;
        }
        tmpTint.set(tint);
        tmpMatrix2.set(parentMatrix);
        tmpMatrix2.mul(GetTransformation());
        tmpMatrix2.scale(fs * es);

        // The shadow appears only at full opacity, so it never shows through a fading body.
        if(tint.w == 1.0f){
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

        // Icon alpha is scaled by the square of the body alpha, so a tint.w of 0.5 leaves a
        // quarter of the icon's alpha.
        tmpTint.w *= tint.w*tint.w;
        icon.draw(tmpMatrix, tmpTint);
    }
}
