/*
 * Shows one epic's map of pack and level buttons. It builds the buttons and their parent/child
 * links from the epic's data, and moves to another screen once its animations finish. setEpic
 * creates the buttons, the matching level menu screens and the first button states. show and hide
 * only start a transition by setting busy and a state constant; the onUpdate handler installed in
 * the constructor polls the buttons' busy flags each frame to finish it. When hiding ends, the
 * handler hides the screen and then opens a level menu, starts a level or returns to the epic
 * menu, depending on selectedButton.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.ui.STButton;
import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIElementEvents;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.ui.STUITouch;
import com.elranor.engine.utils.STScreenUtil;
import com.elranor.games.mixnconnect.BaseButtonTouchEventAction;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PackMenuScreen extends MenuScreen {

    /**
     * Epic whose packs, levels, positions and children lists drive setEpic; it is replaced on each
     * setEpic call.
     */
    public Epic epic;
    /**
     * Pack and level buttons in creation order. Index k here is matched against
     * epic.children.get(k), and the child numbers in those lists are 1-based indexes into this
     * list.
     */
    public List<CCButton> buttons = null;

    /**
     * Values of the inherited state field, advanced by show, hide, the setState methods and the
     * onUpdate handler.
     */
    public static final int lmsReady = 0;
    public static final int lmsShowing = 1;
    public static final int lmsHidding = 2;
    public static final int lmsUnlocking = 3;
    public float animSpeed = 5;

    public PackMenuScreen(Epic epic, boolean taskPoints) {

        // Screen names carry a two-digit epic id, so epic 3 gives "PackMenu-03".
        super("PackMenu" + String.format(Locale.US, "-%02d", epic.epicId));
        buttons = new ArrayList<CCButton>();
        setEpic(epic, taskPoints);

        setUIEvents(new STUIElementEvents() {

            @Override
            public void onUpdate(STUIElement element, float deltaTime) {
                super.onUpdate(element, deltaTime);
                // While hiding, the screen waits until no button is busy. It then hides itself at
                // once and picks the next screen from selectedButton.
                if (state == lmsHidding) {
                    if (!element.busy) {

                        state = lmsReady;

                        ((PackMenuScreen) element).superHide();

                        if (selectedButton != null && selectedButton instanceof PackButton) {
                            PackButton packButton = (PackButton) selectedButton;
                            // setEpic registered the level menus under "LevelMenu-EE-PP", so epic
                            // 2, pack 5 looks up "LevelMenu-02-05".
                            STUIManager.getScreen("LevelMenu" + String.format(Locale.US, "-%02d", packButton.pack.epic.epicId) + String.format(Locale.US, "-%02d", packButton.pack.packageId)).show();
                        } else if (selectedButton != null && selectedButton instanceof LevelButton) {
                            Game.getInstance().startGame(((LevelButton) selectedButton).level);
                        } else {
                            // A null selectedButton, as set by back, leads to the epic menu.
                            STUIManager.getScreen("EpicMenu").show();
                        }
                    } else {
                        // busy is cleared and raised again if any button is still animating, so
                        // the transition completes on the first frame after every button settles.
                        element.busy = false;

                        for (CCButton button : buttons) {
                            if (button.busy) {
                                element.busy = true;
                            }
                        }
                    }
                }

                if (state == lmsShowing) {
                    if (!element.busy) {
                        // A completed selected button that is not yet in stComplete is moved there on
                        // return, and the back button waits until that unlock animation finishes.
                        if (selectedButton != null && selectedButton.isComplete() && selectedButton.state != CCButton.stComplete) {
                            state = lmsUnlocking;
                            element.busy = true;
                            selectedButton.setNextState(CCButton.stComplete);
                        }
                        // After switching to lmsUnlocking, the same call falls into the unlocking
                        // block below with busy true, where it only polls the buttons again.
                        if (state != lmsUnlocking) {
                            state = lmsReady;

                            // The back button stays hidden while the epic with id 1 is incomplete.
                            if (!(PackMenuScreen.this.epic.epicId == 1 && !PackMenuScreen.this.epic.complete)) {
                                ((STMenuScreen) element).getElement("BackButton").show();
                            }
                        }
                    } else {
                        element.busy = false;
                        for (CCButton button : buttons) {
                            if (button.busy) {
                                element.busy = true;
                            }
                        }
                    }
                }

                // Entered only from the showing branch; it ends the same way once the unlock
                // animation lets every button go idle.
                if (state == lmsUnlocking) {
                    if (!element.busy) {
                        state = lmsReady;

                        if (!(PackMenuScreen.this.epic.epicId == 1 && !PackMenuScreen.this.epic.complete)) {
                            ((STMenuScreen) element).getElement("BackButton").show();
                        }
                    } else {
                        element.busy = false;
                        for (CCButton button : buttons) {
                            if (button.busy) {
                                element.busy = true;
                            }
                        }
                    }
                }
            }
        });


        // The back button is hidden at once through superHide and appears only when the showing or
        // unlocking branch ends.
        STButton back = new MenuButton("BackButton", CommonResources.backIcon);

        back.maxTouch = 1;
        back.setScale(100 / 100.f * G.dwr);
        // Design coordinates (-350, 70) are turned into screen space aligned to the bottom edge
        // and scaled by G.dwr.
        back.SetPosition(STScreenUtil.getScreenSpaceCoord(-350, 70, STScreenUtil.Align.Bottom, G.dwr), STScreenUtil.Align.Bottom);
        back.setOnTouchEventActions(new BaseButtonTouchEventAction() {

            @Override
            public void onTouchReleased(STTouchAble sender, STUITouch touch) {
                super.onTouchReleased(sender, touch);

                PackMenuScreen.this.back();

            }
        });
        addElement(back);

        ((MenuButton) back).superHide();

    }

    /**
     * Returns the indexes of the lists in values that contain number + 1, which turns the 0-based
     * slot into the 1-based numbering of the children lists; returns null if no list contains it.
     * For number 2 and values [[3], [1, 3], [2]], lists 0 and 1 both contain 3, giving [0, 1].
     */
    public static int[] getParentIndexes(int number, List<List<Integer>> values) {
        int[] tmp = new int[4];
        int counter = 0;
        for (int i = 0; i < values.size(); i++) {
            for (int j = 0; j < values.get(i).size(); j++) {
                if (number + 1 == values.get(i).get(j))
                {
                  tmp[counter++] = i;
                }
            }
        }
        if (counter == 0) return null;
        int[] result = new int[counter];
        for (int i = 0; i < counter; i++) {
            result[i] = tmp[i];
        }
        return result;
    }


    /**
     * These set state and animSpeed for callers outside this class; show and hide set state
     * directly.
     */
    public void setStateHiding() {
        animSpeed = 5;
        state = lmsHidding;
    }

    public void setStateShowing() {
        animSpeed = 5;
        state = lmsShowing;
    }

    public void setStateUnlocking() {
        animSpeed = 2;
        state = lmsUnlocking;
    }


    /**
     * Hides at once through the parent's hide, bypassing this class's hide, which only starts the
     * hiding transition.
     */
    public void superHide() {
        super.hide();
    }

    @Override
    public void back() {
        // Leaving is allowed only after the first epic is complete; until then, buttons in stAvailable
        // show a notification.
        if (Game.instance.epics.get(0).complete) {
            // Clearing the selection makes the hiding branch open the epic menu and makes hide
            // call setNextLevel(1).
            selectedButton = null;
            hide();
        } else {
            for (CCButton button : buttons) {
                if (button.state == CCButton.stAvailable) {
                    button.drawNotification();
                }
            }
        }
    }

    /**
     * Can be called again on an existing screen. Buttons are looked up by name before being
     * created, and a level menu is created only if none is registered under its name.
     */
    public void setEpic(Epic epic, boolean taskPoints) {
        this.epic = epic;


        // pack and level buttons take alternating slots in the position list
        int i = 0;
        for (Pack pack : epic.packs) {
            PackButton packButton;
            packButton = (PackButton) getElement("PackButton" + String.format(Locale.US, "-%02d", pack.epic.epicId) + String.format(Locale.US, "-%02d", pack.packageId));
            if (packButton == null) {
                packButton = new PackButton(pack);
                addElement(packButton);

                buttons.add(packButton);
            }

            // gp keeps the grid coordinates, and the on-screen position is the grid value times
            // 200 * G.dwr. With dwr 1, grid (1.5, -2) lands at (300, -400).
            packButton.gp.set(this.epic.positions.get(i).x, this.epic.positions.get(i).y);
            packButton.SetPosition(this.epic.positions.get(i).x * 200 * G.dwr, this.epic.positions.get(i).y * 200 * G.dwr);
            packButton.superHide();


            if (pack.complete) {
                packButton.state = CCButton.stComplete;
            }

            // parentNumber counts how many children lists name this slot. It keeps its earlier
            // value when none do, and root buttons are those with a value below 1.
            int[] parentIndex = getParentIndexes(i, this.epic.children);
            if (parentIndex != null)
                packButton.parentNumber = parentIndex.length;
            LevelMenuScreen prevMenu;
            prevMenu = ((LevelMenuScreen) STUIManager.getInstance().getMenuScreen("LevelMenu" + String.format(Locale.US, "-%02d", pack.epic.epicId) + String.format(Locale.US, "-%02d", pack.packageId)));
            if (prevMenu == null) {
                LevelMenuScreen levelMenu;
                levelMenu = new LevelMenuScreen(pack, taskPoints);
                levelMenu.setClickTrough(true);

                STUIManager.getInstance().addMenuScreen(levelMenu);
            }
            i++;

            // After the first pack i is 1, so j = 0, and level k lands in slot 2k + 1, right after
            // pack k in slot 2k. No level follows the pack in slot 24, and once the levels run
            // out, later packs take consecutive slots.
            if (i >= 25) continue;
            int j = i / 2;
            if (j >= this.epic.levels.size()) continue;
            LevelButton levelButton;
            levelButton = (LevelButton) getElement("LevelButton" + String.format(Locale.US, "-%02d", this.epic.levels.get(j).levelId));
            if (levelButton == null) {

                levelButton = new LevelButton(this.epic.levels.get(j));
                addElement(levelButton);

                buttons.add(levelButton);
            }

            levelButton.gp.set(this.epic.positions.get(i).x, this.epic.positions.get(i).y);
            levelButton.SetPosition(this.epic.positions.get(i).x * 200 * G.dwr, this.epic.positions.get(i).y * 200 * G.dwr);
            levelButton.superHide();


            if (levelButton.level.complete) {
                levelButton.state = CCButton.stComplete;
            }

            int[] parentLevelIndex = getParentIndexes(i, this.epic.children);
            if (parentLevelIndex != null)
                levelButton.parentNumber = parentLevelIndex.length;
            i++;
        }

        // Links are added only to buttons that have none yet, so a second call adds no duplicates.
        for (CCButton button : buttons) {
            if (button.children.isEmpty()) {
                // The children list is read at this button's index in buttons. Child numbers are
                // 1-based, so 3 links buttons.get(2); zero and out-of-range numbers are skipped.
                for (Integer childNumber : this.epic.children.get(buttons.indexOf(button))) {
                    if (childNumber > 0 && buttons.size() > childNumber - 1) {
                        button.children.add(buttons.get(childNumber - 1));
                        buttons.get(childNumber - 1).parents.add(button);
                    }
                }
            }

        }


        // Children of a completed button become stAvailable unless already completed, and
        // grandchildren stDashed unless already available or completed.
        for (CCButton button : buttons) {
            if (button.state == CCButton.stComplete && button.children.size() > 0) {
                for (CCButton childLevel : button.children) {
                    if (childLevel.state != CCButton.stComplete)
                        childLevel.state = CCButton.stAvailable;
                    for (CCButton grandChild : childLevel.children) {
                        // Relies on the numeric order of the CCButton state constants: any state
                        // below stAvailable is raised to stDashed.
                        if (grandChild.state < CCButton.stAvailable)
                            grandChild.state = CCButton.stDashed;
                    }
                }
            }

        }


        // Root buttons with no parents that are still in stHidden start as stAvailable, with their
        // children set to stDashed.
        for (CCButton button : buttons) {
            if (button.parentNumber < 1 && button.state == CCButton.stHidden) {
                button.state = CCButton.stAvailable;
                for (CCButton childLevel : button.children) {
                    if (childLevel.state != CCButton.stComplete)
                        childLevel.state = CCButton.stDashed;
                }
            }
        }

    }

    @Override
    public void draw(GLKMatrix4 parent, STVector4 parentTint) {
        // Draws only visible elements, each with the screen transform composed onto parent and the
        // screen tint multiplied by parentTint. CCButton elements use the three-argument draw with
        // 2.
        if (isHidden()) return;

        if (parent == null) {
            tmpMatrix.set(GetTransformation());
        } else {
            tmpMatrix.set(parent).mul(GetTransformation());
        }

        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement elem = elementsList.get(i);
            if (elem.isHidden()) {
                continue;
            }
            // tmpTint is shared but reset from tint for every element, so one element's tint never
            // carries into the next.
            STVector4 elemTint = tmpTint.set(tint);
            if (parentTint != null) {
                elemTint = elemTint.mul(parentTint);
            }
            if (elem instanceof CCButton) {
                CCButton button = (CCButton) elem;
                button.draw(tmpMatrix, elemTint, 2);
            } else {
                elem.draw(tmpMatrix, elemTint);
            }
        }
    }

    @Override
    public void show() {
        super.show();

        if (Game.getInstance().mainMenu.isHidden()) {
            Game.getInstance().mainMenu.show();
        }

        // Only root buttons are shown here.
        for (CCButton button : buttons) {
            if (button.parentNumber < 1) {
                button.show();
            }
        }

        // busy and lmsShowing hand control to the onUpdate handler, which shows the back button
        // once every button has finished.
        busy = true;
        state = lmsShowing;


        Game.instance.mli.setNextLevel(2);
    }

    @Override
    public void hide() {
        busy = true;
        state = lmsHidding;

        // Only the first button and the back button are hidden here. The screen itself is hidden
        // by the onUpdate handler once no button is busy.
        buttons.get(0).hide();
        getElement("BackButton").hide();

        if (selectedButton == null)
            Game.instance.mli.setNextLevel(1);
    }
}
