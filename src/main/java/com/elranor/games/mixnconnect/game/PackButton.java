/*
 * Circular touch button for one pack on an epic's pack menu, drawn by its state and, during
 * transitions, by its nextState as well. Releasing a touch on an available or complete pack plays
 * a sound, fires the pack ring emitter, stores this button as selectedButton on the epic's
 * PackMenu screen and hides that screen. draw stacks a dashed outline, an available look (shadow,
 * dashed links to children, body, plus of level icons) or a complete look (shadow, body, solid
 * links, two completion icons). hide starts this button's animation and passes only to dashed
 * children.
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

public class PackButton extends CCButton {

    /**
     * State codes checked against state and nextState in draw and in touch handling; only
     * available and complete respond to a touch.
     */
    public static final int stAvailable = 3;
    public static final int stComplete = 4;
    public static final int stDashed = 2;
    public static final int stHidden = 1;

    public Pack pack;

    /**
     * Static scratch matrices and tints shared by every PackButton; each draw resets them from
     * parentMatrix, so they hold nothing from one button to the next.
     */
    private static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
    private static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();

    private static STVector4 tmpTint = new STVector4(STVector4.one);
    private static STVector4 tmpTint2 = new STVector4(STVector4.one);

    /**
     * Reads the flag that Pack.update recomputes, so it is only as current as that pack's last
     * update.
     */
    @Override
    public boolean isComplete() {
        return pack.complete;
    }


    /**
     * The name holds both ids zero-padded, so epic 1, pack 2 gives PackButton-01-02; the hit area
     * is an STCircle built from 80 * G.dwr.
     */
    public PackButton(Pack pack) {
        super("PackButton"
                        + String.format(Locale.US, "-%02d", pack.epic.epicId)
                        + String.format(Locale.US, "-%02d", pack.packageId),
                new STCircle(80 * G.dwr),
                ColorSource.circle);
        this.pack = pack;
        this.setOnTouchEventActions(new STTouchEvents() {
            @Override
            public void onTouchReleased(STTouchAble element, STUITouch touch) {
                super.onTouchReleased(element, touch);
                if (PackButton.this.state == PackButton.stAvailable || PackButton.this.state == PackButton.stComplete) {
                    SoundManager.playSound(SoundManager.sfxButton);
                    Game.packRingEmitter.SetPosition(element.position);
                    Game.packRingEmitter.generate(1);
                    // The screen name is built the same way, for example PackMenu-01, and must
                    // resolve to a PackMenuScreen or the cast fails.
                    PackMenuScreen screen = (PackMenuScreen) STUIManager.getScreen("PackMenu" +
                            String.format(Locale.US, "-%02d", PackButton.this.pack.epic.epicId));
                    // selectedButton is set before screen.hide() runs, so hide already sees the
                    // chosen button.
                    screen.selectedButton = (PackButton) element;
                    screen.hide();
                }
            }
        });
    }


    @Override
    public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint, int pass) {
            // Every layer below starts again from this combined parent-and-own matrix. When state
            // and nextState differ, both layers are drawn, and the layer that matches nextState
            // also multiplies in sc.
            tmpMatrix2.set(parentMatrix);
            tmpMatrix2.mul(GetTransformation());

            //draw dashed pack
            if (state == PackButton.stDashed || nextState == PackButton.stDashed) {
                tmpMatrix.set(tmpMatrix2);
                tmpTint.set(STColor.white);
                if (nextState == PackButton.stDashed) {
                    // Alpha is a quarter of fs, so fs 1 gives 0.25, multiplied by sc while dashed
                    // is the incoming state.
                    tmpTint.w = fs * sc * 0.25f;
                } else {
                    tmpTint.w = fs * 0.25f;
                }
                CommonResources.packButtonDashed.draw(tmpMatrix, tmpTint);
            }

            //draw available pack
            if (state == PackButton.stAvailable || nextState == PackButton.stAvailable) {
                tmpMatrix.set(tmpMatrix2);
                // Shadow copy of the body, offset by 7 and 10 screen-scaled units and drawn first
                // so the body covers most of it.
                tmpMatrix.translate(7 * Game.screenScale * fs, 10 * Game.screenScale, 0 * fs);
                if (nextState == PackButton.stAvailable) {
                    tmpMatrix.scale(fs * es * sc);
                } else {
                    tmpMatrix.scale(fs * es);
                }
                CommonResources.packButton.draw(tmpMatrix, CommonResources.shadow);

                tmpMatrix.set(tmpMatrix2);
                // Dashed links use white2 at a quarter of 0.75, so fs 1 gives alpha 0.1875; their
                // matrix carries no extra scale.
                tmpTint.set(STColor.white2);
                if (nextState == PackButton.stAvailable) {
                    tmpTint.w = fs * sc * 0.75f * 0.25f;
                } else {
                    tmpTint.w = fs * 0.75f * 0.25f;
                }
                for (CCButton c : children) {
                    // The direction is the unit vector from this button's gp to the child's gp.
                    // Any nonzero x picks a left or right link, so only exactly vertical children
                    // get a top or bottom link. LevelButton children use one model set, and other
                    // buttons use the '2' variants.
                    STVector2 l = c.gp.cpy().sub(gp).nor();
                    if (l.x > 0) {
                        if(c instanceof LevelButton) {
                            CommonResources.levelPathDashedModelRight.draw(tmpMatrix, tmpTint);
                        }else{
                            CommonResources.levelPathDashedModelRight2.draw(tmpMatrix, tmpTint);
                        }
                    } else if (l.x < 0) {
                        if(c instanceof LevelButton) {
                            CommonResources.levelPathDashedModelLeft.draw(tmpMatrix, tmpTint);
                        }else{
                            CommonResources.levelPathDashedModelLeft2.draw(tmpMatrix, tmpTint);
                        }
                    } else if (l.y > 0) {
                        if(c instanceof LevelButton) {
                            CommonResources.levelPathDashedModelBottom.draw(tmpMatrix, tmpTint);
                        }else{
                            CommonResources.levelPathDashedModelBottom2.draw(tmpMatrix, tmpTint);
                        }
                    } else if (l.y < 0) {
                        if(c instanceof LevelButton) {
                            CommonResources.levelPathDashedModelTop.draw(tmpMatrix, tmpTint);
                        }else{
                            CommonResources.levelPathDashedModelTop2.draw(tmpMatrix, tmpTint);
                        }
                    }
                }
                tmpMatrix.set(tmpMatrix2);
                if (nextState == PackButton.stAvailable) {
                    tmpMatrix.scale(fs * es * sc);
                } else {
                    tmpMatrix.scale(fs * es);
                }
                if (!User.nightMode.value) {
                    CommonResources.packButton.draw(tmpMatrix, STColor.white);
                } else {
                    CommonResources.packButton.draw(tmpMatrix, STColor.dark);
                }
                tmpTint.set(CommonResources.gray);
                if (nextState == PackButton.stAvailable) {
                    tmpTint.w = fs * sc * 0.5f;
                } else {
                    tmpTint.w = fs * 0.5f;
                }
                // i and j each run from -1 to 1, and i * j == 0 keeps five cells: (0,0), (±1,0)
                // and (0,±1). This gives a plus of level icons spaced 42 * Game.screenScale apart
                // before the fs scale, each rotated by r.
                for (int i = -1; i <= 1; i++) {
                    for (int j = -1; j <= 1; j++) {
                        if (i * j == 0) {
                            tmpMatrix.set(tmpMatrix2);
                            if (nextState == PackButton.stAvailable) {
                                tmpMatrix.scale(fs * sc);
                            } else {
                                tmpMatrix.scale(fs);
                            }
                            tmpMatrix.translate(i * 42 * Game.screenScale, j * 42 * Game.screenScale, 0);
                            tmpMatrix.rotateZ(r);
                            CommonResources.packLevelsIcon.draw(tmpMatrix, tmpTint);
                        }
                    }
                }
            }

            //draw complete pack
            if (state == PackButton.stComplete || nextState == PackButton.stComplete) {
                tmpMatrix.set(tmpMatrix2);
                // The complete look repeats the shadow and body of the available look before
                // adding solid links and icons.
                tmpMatrix.translate(7 * Game.screenScale * fs, 10 * Game.screenScale, 0 * fs);
                if (nextState == PackButton.stAvailable) {
                    tmpMatrix.scale(fs * es * sc);
                } else {
                    tmpMatrix.scale(fs * es);
                }
                CommonResources.packButton.draw(tmpMatrix, CommonResources.shadow);

                tmpMatrix.set(tmpMatrix2);
                if (nextState == PackButton.stAvailable) {
                    tmpMatrix.scale(fs * es * sc);
                } else {
                    tmpMatrix.scale(fs * es);
                }
                if (!User.nightMode.value) {
                    CommonResources.packButton.draw(tmpMatrix, STColor.white);
                } else {
                    CommonResources.packButton.draw(tmpMatrix, STColor.dark);
                }
                // Link colour follows night mode: white2 by day and dark at night.
                if (!User.nightMode.value) {
                    tmpTint.set(STColor.white2);
                } else {
                    tmpTint.set(STColor.dark);
                }
                for (CCButton c : children) {
                    // Same direction test as the dashed links. Each solid link is stretched only
                    // along its own axis by fs, times sc when complete is incoming, so x-links
                    // scale x and y-links scale y.
                    STVector2 l = c.gp.cpy().sub(gp).nor();
                    if (l.x > 0) {
                        tmpMatrix.set(tmpMatrix2);
                        if (nextState == PackButton.stComplete) {
                            tmpMatrix.scale(fs * sc, 1, 1);
                        } else {
                            tmpMatrix.scale(fs, 1, 1);
                        }
                        CommonResources.levelPathModelRight.draw(tmpMatrix, tmpTint);
                    } else if (l.x < 0) {
                        tmpMatrix.set(tmpMatrix2);
                        if (nextState == PackButton.stComplete) {
                            tmpMatrix.scale(fs * sc, 1, 1);
                        } else {
                            tmpMatrix.scale(fs, 1, 1);
                        }
                        CommonResources.levelPathModelLeft.draw(tmpMatrix, tmpTint);
                    } else if (l.y > 0) {
                        tmpMatrix.set(tmpMatrix2);
                        if (nextState == PackButton.stComplete) {
                            tmpMatrix.scale(1, fs * sc, 1);
                        } else {
                            tmpMatrix.scale(1, fs, 1);
                        }
                        CommonResources.levelPathModelBottom.draw(tmpMatrix, tmpTint);
                    } else if (l.y < 0) {
                        tmpMatrix.set(tmpMatrix2);
                        if (nextState == PackButton.stComplete) {
                            tmpMatrix.scale(1, fs * sc, 1);
                        } else {
                            tmpMatrix.scale(1, fs, 1);
                        }
                        CommonResources.levelPathModelTop.draw(tmpMatrix, tmpTint);
                    }
                }
                tmpTint.set(CommonResources.gray);
                if (nextState == PackButton.stAvailable) {
                    tmpTint.w = fs * sc * 0.75f;
                } else {
                    tmpTint.w = fs * 0.75f;
                }
                // packCompleteIcon sits at the button centre in gray at 0.75 of fs.
                tmpMatrix.set(tmpMatrix2);
                tmpMatrix.scale(fs * es);
                CommonResources.packCompleteIcon.draw(tmpMatrix, tmpTint);

                tmpTint.set(STColor.white);
                if (nextState == PackButton.stComplete) {
                    tmpTint.w = fs * sc * 0.75f;
                } else {
                    tmpTint.w = fs * 0.75f;
                }
                tmpMatrix.set(tmpMatrix2);
                // levelCompleteIcon is rotated by seed * 360.0f + r and scaled to 0.7 of fs * es
                // times G.dwr.
                tmpMatrix.rotateZ(seed * 360.0f + r);
                tmpMatrix.scale(fs * es * 0.7f * G.dwr);
                CommonResources.levelCompleteIcon.draw(tmpMatrix, tmpTint);
            }
    }


    /**
     * Marks this button hiding and busy without calling the parent hide; superHide covers that.
     * animSpeed uses the same formula as show, so for a given leaf distance both animations run at
     * the same speed. Only children that are still dashed are hidden with it; available or
     * complete children stay as they are.
     */
    @Override
    public void hide() {
        hidding = true;
        busy = true;
        animSpeed = M.MAX(1.0f, getLeafDistance() / 2.0f) * 6.0f;
        if (children.size() > 0) {
            for (CCButton c : children) {
                if (c.state == stDashed) {
                    c.hide();
                }
            }
        }
    }

    /**
     * Gives callers the parent's hide, which the override above does not run.
     */
    public void superHide() {
        super.hide();
    }


    @Override
    public void show() {
        // The parent show runs first, and animSpeed, busy and showing are assigned after it, so
        // these values are the ones left in place.
        super.show();
        animSpeed = M.MAX(1.0f, getLeafDistance() / 2.0f) * 6.0f;
        busy = true;
        showing = true;
    }


    @Override
    public void drawNotification() {
        // A notification is one generate(1) burst of the pack ring emitter at this button's
        // position, the same effect a successful tap produces.
        Game.packRingEmitter.SetPosition(position);
        Game.packRingEmitter.generate(1);
    }
}
