/*
 * Draws a three-slot progress strip (epic button, pack button, circle) at x offsets -250, 0 and
 * 250 times G.dwr, and fills it in as the float level moves toward the integer nextLevel.
 * setNextLevel only sets the target, and update moves level toward it each frame. draw first
 * paints all three slots and their two links as a base layer, then paints over the slots and links
 * reached so far. By day the base uses bgblue and the filled parts take the parent tint; at night
 * the base is dark and the filled parts are gray.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.InterpolatorV1;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.ui.STUIElement;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorSource;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class MenuLevelIndicator extends STUIElement {

    /**
     * Animated position on the strip, which follows nextLevel and equals it once the animation
     * ends; values above 1 and 2 reveal the second and third slots in draw.
     */
    public float level = 1;
    public int nextLevel = 1;
    /**
     * Static scratch values shared by every instance; each draw resets them before use, so they
     * carry nothing between calls.
     */
    protected static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
    protected static STVector4 tmpTint = new STVector4(STVector4.one);

    public MenuLevelIndicator() {
        super("MenuLevelIndicator");
    }

    /**
     * Only sets the target; the visible change happens over the following update calls.
     */
    public void setNextLevel(int _nextLevel) {
        nextLevel = _nextLevel;
    }

    @Override
    public void update(float dt) {
        super.update(dt);
        // Moves level toward nextLevel at 2 per unit of dt and clamps on arrival, so it never
        // overshoots. For example, level 1, nextLevel 3 and dt 0.1 give 1.2, and after a total dt
        // of 1 the level stays at 3.
        if (nextLevel != level) {
            if (nextLevel > level) {
                level += dt * 2;
                if (level >= nextLevel) {
                    level = nextLevel;
                }
            } else {
                level -= dt * 2;
                if (level <= nextLevel) {
                    level = nextLevel;
                }
            }
        }
    }

    @Override
    public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint) {
        if (!User.nightMode.value) {
            // In day mode the filled parts take the parent's tint; the base layer below ignores
            // it.
            tmpTint.set(parentTint);
            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(-250 * G.dwr, 0, 0);
            CommonResources.epicButton.draw(tmpMatrix2, CommonResources.bgblue);
            CommonResources.levelPathModelRight.draw(tmpMatrix2, CommonResources.bgblue);

            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(0 * G.dwr, 0, 0);
            CommonResources.packButton.draw(tmpMatrix2, CommonResources.bgblue);
            CommonResources.levelPathModelRight.draw(tmpMatrix2, CommonResources.bgblue);

            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(250 * G.dwr, 0, 0);
            ColorSource.circle.draw(tmpMatrix2, CommonResources.bgblue);

            // Fill pass: each threshold that level has passed paints over the matching parts of
            // the base layer.
            if (level > 0) {
                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.translate(-250 * G.dwr, 0, 0);
                CommonResources.epicButton.draw(tmpMatrix2, tmpTint);
            }
            if (level > 1) {
                // Reuses the matrix left by the level > 0 block, which is still translated to the
                // epic slot, so the link stretches out from there; level > 1 implies that block
                // ran. The x-scale is read from level - 1, which runs from 0 to 1 while level goes
                // from 1 to 2.
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 1, 0, 1, 0, 0, 0, 0.75f), 1, 1);
                CommonResources.levelPathModelRight.draw(tmpMatrix2, STColor.white2);

                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                // The pack slot is scaled uniformly by another reading of the same level - 1
                // fraction, with no translate because it sits at x = 0.
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 1, 0, 1, 0, 0, 0.75f, 1));
                CommonResources.packButton.draw(tmpMatrix2, tmpTint);
            }
            if (level > 2) {
                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                // The second link starts at the pack slot and stretches by the level - 2 fraction;
                // for example, level 2.5 passes 0.5 to InterpolatorV1.getValue.
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 2, 0, 1, 0, 0, 0, 0.75f), 1, 1);
                CommonResources.levelPathModelRight.draw(tmpMatrix2, STColor.white2);

                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.translate(250 * G.dwr, 0, 0);
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 2, 0, 1, 0, 0, 0.75f, 1));
                ColorSource.circle.draw(tmpMatrix2, tmpTint);
            }
        } else {
            // Night mode: the filled parts are gray whatever parentTint is, and the base layer is
            // dark.
            tmpTint.set(CommonResources.gray);
            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(-250 * G.dwr, 0, 0);
            CommonResources.epicButton.draw(tmpMatrix2, STColor.dark);
            CommonResources.levelPathModelRight.draw(tmpMatrix2, STColor.dark);

            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(0 * G.dwr, 0, 0);
            CommonResources.packButton.draw(tmpMatrix2, STColor.dark);
            CommonResources.levelPathModelRight.draw(tmpMatrix2, STColor.dark);

            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());
            tmpMatrix2.translate(250 * G.dwr, 0, 0);
            ColorSource.circle.draw(tmpMatrix2, STColor.dark);
            if (level > 0) {
                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.translate(-250 * G.dwr, 0, 0);
                CommonResources.epicButton.draw(tmpMatrix2, tmpTint);
            }
            if (level > 1) {
                // As in the day branch, the matrix still holds the epic-slot translate from the
                // level > 0 block.
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 1, 0, 1, 0, 0, 0, 0.75f), 1, 1);
                CommonResources.levelPathModelRight.draw(tmpMatrix2, tmpTint);

                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 1, 0, 1, 0, 0, 0.75f, 1));
                CommonResources.packButton.draw(tmpMatrix2, tmpTint);
            }
            if (level > 2) {
                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 2, 0, 1, 0, 0, 0, 0.75f), 1, 1);
                CommonResources.levelPathModelRight.draw(tmpMatrix2, tmpTint);

                tmpMatrix2.set(parentMatrix);
                tmpMatrix2.mul(GetTransformation());
                tmpMatrix2.translate(250 * G.dwr, 0, 0);
                tmpMatrix2.scl(InterpolatorV1.getValue(level - 2, 0, 1, 0, 0, 0.75f, 1));
                ColorSource.circle.draw(tmpMatrix2, tmpTint);
            }
        }
    }
}
