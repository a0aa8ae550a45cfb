/*
 * Gives MenuButton and HintButton instances visual press feedback and plays the button sound on
 * release. A press changes es and the tint only when the element is not locked. Release, inside or
 * outside, sets es and the tint back to 1 whatever the lock state. Other sender types get only the
 * base-class behaviour, plus the sound on release.
 */
package com.elranor.games.mixnconnect;

import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STTouchEvents;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.game.HintButton;
import com.elranor.games.mixnconnect.game.MenuButton;

public class BaseButtonTouchEventAction extends STTouchEvents {

    @Override
    public void onTouchBegan(STTouchAble sender, STUITouch touch) {
        super.onTouchBegan(sender, touch);
        // Because of this cast, every sender passed here must be an STUIElement.
        if (!((STUIElement)sender).isLocked()) {
            if (sender instanceof MenuButton) {
                MenuButton menuButton = (MenuButton)sender;
                // The tint values go above 1 on some channels; the release handlers below must
                // reset exactly these fields, or a button stays in its pressed look.
                menuButton.es = 1.2f;
                menuButton.tint.set(2.3f, 1.24f, 0.9f);
            } else if (sender instanceof HintButton) {
                HintButton hintButton = (HintButton)sender;
                hintButton.es = 1.2f;
                hintButton.tint.set(2.3f, 1.24f, 0.9f);
            }
        }
    }

    @Override
    public void onTouchReleased(STTouchAble sender, STUITouch touch) {
        super.onTouchReleased(sender, touch);
        // The sound plays for any sender and does not depend on the lock state, unlike the press
        // effect.
        SoundManager.playSound(SoundManager.sfxButton);

        if (sender instanceof MenuButton) {
            MenuButton menuButton = (MenuButton)sender;
            menuButton.es = 1f;
            menuButton.tint.set(1f, 1f, 1f);
        } else if (sender instanceof HintButton) {
            HintButton hintButton = (HintButton)sender;
            hintButton.es = 1f;
            hintButton.tint.set(1f, 1f, 1f);
        }
    }

    @Override
    public void onTouchReleasedOutside(STTouchAble sender, STUITouch touch) {
        super.onTouchReleasedOutside(sender, touch);
        if (sender instanceof MenuButton) {
            MenuButton menuButton = (MenuButton)sender;
            menuButton.es = 1f;
            menuButton.tint.set(1f, 1f, 1f);
        } else if (sender instanceof HintButton) {
            HintButton hintButton = (HintButton)sender;
            hintButton.es = 1f;
            hintButton.tint.set(1f, 1f, 1f);
        }
    }
}
