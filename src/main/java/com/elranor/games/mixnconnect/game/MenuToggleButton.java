/*
 * Two-icon menu button whose on flag picks which icon is drawn over the shared button body. draw
 * builds one matrix from the parent and its own transform, and draws a shadow copy of the body
 * offset by (8, 12). It then draws the body, using a dark variant in night mode, rotates by ir,
 * and draws icon2 when on and icon1 when off.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.STModel;
import com.elranor.games.mixnconnect.User;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class MenuToggleButton extends MenuButton {


    public boolean on = false;

    public STModel icon1;
    public STModel icon2;


    public MenuToggleButton(String name, STModel _icon1, STModel _icon2) {
        super(name, _icon1);
        icon1 = _icon1;
        icon2 = _icon2;
    }


    /**
     * Only flips the flag; the other icon appears on the next draw.
     */
    public void toggle() {
        on = !on;
    }


    @Override
    public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint) {
        tmpTint.set(tint);
        tmpMatrix2.set(parentMatrix);
        tmpMatrix2.mul(GetTransformation());
        tmpMatrix2.scale(fs * es);

        tmpMatrix.set(tmpMatrix2);
        tmpMatrix.translate(8, 12, 0);
        model.draw(tmpMatrix, CommonResources.shadow);

        tmpMatrix.set(tmpMatrix2);
        if (!User.nightMode.value) {
            model.draw(tmpMatrix, tmpTint);
        } else {
            CommonResources.largeButtonDark.draw(tmpMatrix, tmpTint);
        }
        tmpMatrix.rotateZ(ir);
        if (on) {
            icon2.draw(tmpMatrix, iconTint);
        } else {
            icon1.draw(tmpMatrix, iconTint);
        }
    }
}
