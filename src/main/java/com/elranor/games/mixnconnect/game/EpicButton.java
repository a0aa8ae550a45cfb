/*
 * Draws and drives one round epic node on the epic map. A release on an available or complete node
 * makes it the EpicMenu screen's selected button and starts that screen's hide, which later opens
 * the epic's pack menu. draw combines the parent transform with the node's own, then stacks the
 * layers for both the current state and nextState; the incoming state's layers mostly carry an
 * extra sc factor. hide and show set busy and an animation speed that grows with the distance to
 * the leaves, and EpicMenuScreen polls busy to learn when the animation has ended.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STCircle;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STTouchEvents;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.SoundManager;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorSource;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.Locale;

public class EpicButton extends CCButton {

    /**
     * Supplies the epic id used in the element name and the completion flag returned by
     * isComplete.
     */
    public Epic epic;

    /**
     * State values, the same as CCButton's; they are not bit flags and must be compared with ==.
     */
    public static final int stHidden = 1;
    public static final int stDashed = 2;
    public static final int stAvailable = 3;
    public static final int stComplete = 4;

    public EpicButton(final Epic epic) {
        // The element name embeds the epic id padded to two digits, e.g. id 3 gives EpicButton-03;
        // EpicMenuScreen.setEpics looks buttons up by this exact name, so the two formats must
        // match. Locale.US keeps the digits ASCII whatever the device locale.
        super("EpicButton" + String.format(Locale.US,"-%02d",epic.epicId), new STCircle(G.dwr * 80.0f), ColorSource.circle);
        this.epic = epic;

        setOnTouchEventActions(new STTouchEvents(){
            @Override
            public void onTouchReleased(STTouchAble ui, STUITouch touch) {
                super.onTouchReleased(ui, touch);
                // Hidden and dashed nodes ignore the release; only these two states open the epic.
                if (state == stAvailable || state == stComplete) {
                    SoundManager.playSound(SoundManager.sfxButton);
                    // ui is this button, so the single ring burst appears at its own position.
                    Game.epicRingEmitter.SetPosition(ui.position);
                    Game.epicRingEmitter.generate(1);

                    // Requires a screen registered as EpicMenu that is an EpicMenuScreen, or the
                    // cast fails. The screen is hidden here rather than the pack menu opened
                    // directly; EpicMenuScreen's update opens PackMenu-NN once every button is
                    // idle.
                    EpicMenuScreen epicMenuScreen = (EpicMenuScreen)STUIManager.getScreen("EpicMenu");
                    epicMenuScreen.selectedButton = (EpicButton)ui;
                    epicMenuScreen.hide();
                }
            }
        });
    }

    @Override
    public boolean isComplete() {
        // Reads completion from the epic model, not from state, so EpicMenuScreen can compare the
        // two and start the unlock animation when they differ.
        return this.epic.complete;
    }

    /**
     * Scratch matrices and tint shared by every EpicButton; draw overwrites them with set before
     * each use, so nothing carries over between layers or calls.
     */
    private static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
    private static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
    private static STVector4 tmpTint = new STVector4(STVector4.one);

    @Override
    public void draw(GLKMatrix4 transformMatrix, STVector4 lTint, int pass) {

        // tmpMatrix2 holds the parent transform times this node's own and stays fixed for the
        // call; each layer copies it into tmpMatrix before adding its own offset, scale or
        // rotation.
        tmpMatrix2.set(transformMatrix);
        tmpMatrix2.mul(GetTransformation());

        // These state tests are separate ifs, not else-ifs, so while a node moves between states
        // both layer sets are drawn, e.g. stAvailable going to stComplete draws the available
        // layers with plain fs and the complete layers with fs times sc.
        if (state == stDashed || nextState == stDashed) {
            tmpMatrix.set(tmpMatrix2);
            tmpTint.set(STColor.white);
            if (nextState == stDashed) {
                // Example: fs = 1 and sc = 0.5 give alpha 0.125 while nextState is dashed, and
                // 0.25 once it is not.
                tmpTint.w = fs * sc * 0.25f;
            } else {
                tmpTint.w = fs * 0.25f;
            }
            CommonResources.epicButtonDashed.draw(tmpMatrix, tmpTint);
        }

        if (state == stAvailable || nextState == stAvailable) {
            tmpMatrix.set(tmpMatrix2);
            // Shadow layer: the body model drawn in the shadow colour, shifted 7 and 10
            // screen-scale units; only the x shift is multiplied by fs, and z is always zero.
            tmpMatrix.translate((Game.screenScale * 7.0f)*(fs), (Game.screenScale * 10.0f), (fs*0.0f));
            if (nextState == stAvailable) {
                tmpMatrix.scale(fs * es * sc);
            } else {
                tmpMatrix.scale(fs * es);
            }
            CommonResources.epicButton.draw(tmpMatrix,CommonResources.shadow);

            tmpMatrix.set(tmpMatrix2);

            tmpTint.set(STColor.white2);
            if (nextState == stAvailable) {
                tmpTint.w = fs * sc * 0.75f * 0.25f;
            } else {
                tmpTint.w = fs * 0.75f * 0.25f;
            }

            // One dashed path piece per child, chosen by the sign of the unit direction from this
            // node's grid point to the child's. x is tested first, so a diagonal child gets a left
            // or right piece, and a child on the same grid point gets none. LevelButton children
            // use the first model set, any other CCButton the set ending in 2.
            for(CCButton cb: children) {
                STVector2 d = cb.gp.cpy().sub(gp).nor();
                if (d.x > 0) {
                    if (cb instanceof LevelButton) {
                        CommonResources.levelPathDashedModelRight.draw(tmpMatrix, tmpTint);
                    } else {
                        CommonResources.levelPathDashedModelRight2.draw(tmpMatrix, tmpTint);
                    }
                } else if (d.x < 0) {
                    if (cb instanceof LevelButton) {
                        CommonResources.levelPathDashedModelLeft.draw(tmpMatrix, tmpTint);
                    } else {
                        CommonResources.levelPathDashedModelLeft2.draw(tmpMatrix, tmpTint);
                    }
                } else if (d.y > 0) {
                    if (cb instanceof LevelButton) {
                        CommonResources.levelPathDashedModelBottom.draw(tmpMatrix, tmpTint);
                    } else {
                        CommonResources.levelPathDashedModelBottom2.draw(tmpMatrix, tmpTint);
                    }
                } else if (d.y < 0) {
                    if (cb instanceof LevelButton) {
                        CommonResources.levelPathDashedModelTop.draw(tmpMatrix, tmpTint);
                    } else {
                        CommonResources.levelPathDashedModelTop2.draw(tmpMatrix, tmpTint);
                    }
                }
            }

            tmpMatrix.set(tmpMatrix2);
            if (nextState == stAvailable) {
                tmpMatrix.scale(fs * es * sc);
            } else {
                tmpMatrix.scale(fs * es);
            }
            // The body colour follows the user's night mode setting: white when it is off, dark
            // when it is on.
            if (!User.nightMode.value) {
                CommonResources.epicButton.draw(tmpMatrix, STColor.white);
            } else {
                CommonResources.epicButton.draw(tmpMatrix, STColor.dark);
            }

            tmpTint.set(CommonResources.gray);
            if (nextState == stAvailable) {
                tmpTint.w = fs * sc * 0.5f;
            } else {
                tmpTint.w = fs * 0.5f;
            }
            // A 3x3 grid of icons centred on the node: i and j run from -1 to 1, giving offsets of
            // -42, 0 and 42 screen-scale units, and each icon is turned by r. Unlike the body,
            // this scale leaves out es.
            for(int i=-1;i<=1;i++) {
                for(int j=-1;j<=1;j++) {
                    tmpMatrix.set(tmpMatrix2);
                    if (nextState == stAvailable) {
                        tmpMatrix.scale(fs * sc);
                    } else {
                        tmpMatrix.scale(fs);
                    }
                    tmpMatrix.translate(42 * i * Game.screenScale, 42 * j * Game.screenScale, 0.0f);
                    tmpMatrix.rotateZ(r);

                    CommonResources.epicLevelsIcon.draw(tmpMatrix, tmpTint);
                }
            }
        }

        if (state == stComplete || nextState == stComplete) {
            tmpMatrix.set(tmpMatrix2);
            tmpMatrix.translate((Game.screenScale * 7.0f)*(fs), (Game.screenScale * 10.0f), (fs*0.0f));
            // The fade-in factor sc applies here when the target is stComplete.
            if (nextState == stComplete) {
                tmpMatrix.scale(fs * es * sc);
            } else {
                tmpMatrix.scale(fs * es);
            }
            CommonResources.epicButton.draw(tmpMatrix, CommonResources.shadow);

            tmpMatrix.set(tmpMatrix2);
            if (nextState == stComplete) {
                tmpMatrix.scale(fs * es * sc);
            } else {
                tmpMatrix.scale(fs * es);
            }
            if (!User.nightMode.value) {
                CommonResources.epicButton.draw(tmpMatrix, STColor.white);
            } else {
                CommonResources.epicButton.draw(tmpMatrix, STColor.dark);
            }

            if (!User.nightMode.value) {
                tmpTint.set(STColor.white2);
            } else {
                tmpTint.set(STColor.dark);
            }

            // Solid path pieces use the same direction rule but are stretched only along their own
            // axis, x for left and right and y for top and bottom, so a piece's length grows with
            // the factor while its width stays fixed.
            for(CCButton cb: children) {
                STVector2 d = cb.gp.cpy().sub(gp).nor();
                if (d.x > 0) {
                    tmpMatrix.set(tmpMatrix2);
                    if (nextState == stComplete) {
                        tmpMatrix.scale(fs*sc,1.0f,1.0f);
                    } else {
                        tmpMatrix.scale(fs,1.0f,1.0f);
                    }
                    CommonResources.levelPathModelRight.draw(tmpMatrix, tmpTint);
                } else if (d.x < 0) {
                    tmpMatrix.set(tmpMatrix2);
                    if (nextState == stComplete) {
                        tmpMatrix.scale(fs*sc,1.0f,1.0f);
                    } else {
                        tmpMatrix.scale(fs,1.0f,1.0f);
                    }
                    CommonResources.levelPathModelLeft.draw(tmpMatrix, tmpTint);
                } else if (d.y > 0) {
                    tmpMatrix.set(tmpMatrix2);
                    if (nextState == stComplete) {
                        tmpMatrix.scale(1.0f,fs*sc,1.0f);
                    } else {
                        tmpMatrix.scale(1.0f,fs,1.0f);
                    }
                    CommonResources.levelPathModelBottom.draw(tmpMatrix, tmpTint);
                } else if (d.y < 0) {
                    tmpMatrix.set(tmpMatrix2);
                    if (nextState == stComplete) {
                        tmpMatrix.scale(1.0f,fs*sc,1.0f);
                    } else {
                        tmpMatrix.scale(1.0f,fs,1.0f);
                    }
                    CommonResources.levelPathModelTop.draw(tmpMatrix, tmpTint);
                }
            }

            tmpTint.set(CommonResources.gray);
            if (nextState == stAvailable) {
                tmpTint.w = fs * sc * 0.5f;
            } else {
                tmpTint.w = fs * 0.5f;
            }
            tmpMatrix.set(tmpMatrix2);
            tmpMatrix.scale(fs * es);
            CommonResources.epicCompleteIcon.draw(tmpMatrix, tmpTint);

            tmpTint.set(STColor.white);
            if (nextState == stComplete) {
                tmpTint.w = fs * sc;
            } else {
                tmpTint.w = fs;
            }
            tmpMatrix.set(tmpMatrix2);
            // seed*360 is added to r, so nodes with different seed values show this icon at
            // different angles.
            tmpMatrix.rotateZ(r+(seed*360.0f));
            tmpMatrix.scale(fs * es * 0.7f * G.dwr);
            CommonResources.levelCompleteIcon.draw(tmpMatrix, tmpTint);
        }
    }

    @Override
    public void hide() {
        // Unlike show, which calls super.show, this override never calls the inherited hide; it
        // only sets the hiding flags and the speed.
        hidding = true;
        busy = true;
        // The speed scales with distance to the leaves but never drops below the base: a distance
        // of 1 or 2 gives 6, 4 gives 12, and 6 gives 18.
        animSpeed = 6.0f * M.MAX(1.0f, getLeafDistance() / 2.0f);
        if (children.size() > 0) {
            // Only dashed children hide along with this node; available and complete children
            // stay. A child that is an EpicButton applies the same rule to its own children.
            for (CCButton cb: children) {
                if (cb.state == stDashed) {
                    cb.hide();
                }
            }
        }

    }

    /**
     * Gives callers the inherited hide and bypasses the flag-only override; setEpics calls it on
     * every node it lays out.
     */
    public void superHide() {
        super.hide();
    }

    @Override
    public void show() {
        super.show();
        // Same speed rule as hide; these assignments run after super.show, so they are the last
        // values set.
        animSpeed = M.MAX(1.0f,getLeafDistance() / 2.0f) * 6.0f;
        busy = true;
        showing = true;
    }

    @Override
    public void drawNotification() {
        // The same single ring burst as a release, with no change of state; EpicMenuScreen.back
        // triggers it on each available node.
        Game.epicRingEmitter.SetPosition(this.position);
        Game.epicRingEmitter.generate(1);
    }
}
