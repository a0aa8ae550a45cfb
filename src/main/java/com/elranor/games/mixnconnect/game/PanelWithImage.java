/*
 * Draws a speech-bubble panel with an icon inside and scales it in and out over about a sixth of a
 * second instead of appearing or vanishing at once. show and hide set flags that update advances
 * each frame, moving fs at 6 units per second. draw scales both the bubble and the icon by fs * es
 * * 1.5 and uses a dark bubble in night mode. busy stays true for the whole animation, so other
 * code can wait on it.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STRectangle;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.ui.STButton;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorManagerV2;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class PanelWithImage extends STButton {

    /**
     * Scratch matrix shared by all panels and used only within draw.
     */
    private static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
    private static STVector4 tmpTint = new STVector4(STVector4.one);
    public STModel image;
    public STColor iconTint;
    public float ir = 0.f;
    public float es = 1.0f;
    public float fs = 0.f;
    boolean showing = false;
    boolean hidding = false;
    public STColor tint = new STColor(1.f, 1.f, 1.f, 1.f);

    public PanelWithImage(String name, STModel img) {
        // The touch rectangle spans the tutBubble frame from its origin to its origin plus size.
        super(name, new STRectangle(CommonResources.tutBubble.frame.rect.origin.x + 0, CommonResources.tutBubble.frame.rect.origin.y - 0, (CommonResources.tutBubble.frame.rect.origin.x + CommonResources.tutBubble.frame.rect.size.width - 0), (CommonResources.tutBubble.frame.rect.origin.y + CommonResources.tutBubble.frame.rect.size.height + 0)), CommonResources.tutBubble);
        image = img;
        iconTint = new STColor(ColorManagerV2.clrWhite);
    }

    @Override
    public void draw(GLKMatrix4 parent, STVector4 parentTint) {
        tmpTint.set(tint);
        tmpMatrix2.set(parent);
        tmpMatrix2.mul(GetTransformation());
        tmpMatrix2.scale(fs * es);
        tmpMatrix2.scale(1.5f);
        tmpMatrix.set(tmpMatrix2);
        if (!User.nightMode.value)
            model.draw(tmpMatrix, tmpTint);
        else
            CommonResources.tutBubbleDark.draw(tmpMatrix, tmpTint);
        // The rotation by ir is applied after the bubble is drawn, so only the icon turns.
        tmpMatrix.rotateZ(ir);
        image.draw(tmpMatrix, iconTint);

    }

    @Override
    public void update(float dt) {
        super.update(dt);

        if (hidding) {
            if (fs > 0.001f) {
                // fs stops at 0.001 rather than 0, and the real hide happens on the next update
                // after that. Starting from 1 at 6 per second, this takes about 1/6 second.
                fs = M.MAX(fs - dt * 6.f, 0.001f);
            } else {
                hidding = false;
                busy = false;
                super.hide();
            }
        }
        if (showing) {
            if (fs < 1.f) {
                fs = M.MIN(fs + dt * 6, 1.f);
            } else {
                showing = false;
                busy = false;
            }
        }
    }

    @Override
    public void show() {
        super.show();
        fs = 0.f;
        hidding = false;
        showing = true;
        busy = true;
    }

    @Override
    public void hide() {
        // Ignored when already hidden, so busy is not raised when there is no animation to clear
        // it.
        if (!isHidden()) {
            hidding = true;
            showing = false;
            busy = true;
        }
    }

    /**
     * Hides at once, with no shrinking and without touching busy.
     */
    public void superHide() {
        super.hide();
    }

}
