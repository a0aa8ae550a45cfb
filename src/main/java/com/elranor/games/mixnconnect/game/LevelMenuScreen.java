/*
 * Drives the screen that lays out one pack's levels as a graph of connected buttons and animates
 * it in and out. setPack builds or reuses a LevelButton per level, links parents and children from
 * pack.children, and sets each button's starting state from completion. show and hide only start
 * the animation: they mark the screen busy and set a state. The onUpdate handler then checks every
 * frame whether any level button is still busy. When it goes idle, the handler finishes the step:
 * after hiding it starts the selected level or reopens the pack menu; after showing it may run an
 * unlocking animation and then reveal the back button.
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

public class LevelMenuScreen extends MenuScreen {
    public Pack pack;

    MenuToggleButton loginButton;

    /**
     * Filled only by setPack, in the order buttons are first created; the linking loop indexes it
     * by level number minus one.
     */
    public List<LevelButton> levelButtons = null;

    public float animSpeed = 10.0f;

    /**
     * These values go into the inherited state field; the update handler runs at most the branches
     * for the state it finds.
     */
    public static final int lmsReady = 0, lmsShowing = 1, lmsHidding = 2, lmsUnlocking = 3;

    /**
     * Each setter pairs a state with its animation speed: 10 for showing and hiding, 2 (five times
     * slower) for unlocking.
     */
    public void setStateHiding() {
        animSpeed = 10.0f;
        state = lmsHidding;
    }

    public void setStateShowing() {
        animSpeed = 10.0f;
        state = lmsShowing;
    }

    public void setStateUnlocking(){
        animSpeed = 2.0f;
        state = lmsUnlocking;
    }

    /**
     * Calls the inherited hide directly, skipping this class's override, which would only restart
     * the hiding state; the update handler uses it once hiding has finished.
     */
    public void superHide(){
        super.hide();
    }

    // Returns the indexes of the lists in children that contain index + 1, or null if there are none.
    public static int[] getParentIndexes(int index, ArrayList<List<Integer>> children){
        // Matches are collected into a four-slot buffer, then copied into an array of exactly the
        // match count. Example: children [[2,3],[3],[]] and index 2 look for level 3 and give
        // [0,1].
        int[] res = new int[4];
        int count = 0;
        for (int i = 0; i < children.size(); i++){
            for (int j = 0; j < children.get(i).size(); j++){
                if (index + 1 == children.get(i).get(j)){
                    res[count] = i;
                    count++;
                }
            }
        }
        // Returning null rather than an empty array is why setPack checks for null before reading
        // the length.
        if (count == 0){
            return null;
        } else {
            int[] result = new int[count];
            for (int i  = 0; i < count; i++){
                result[i] = res[i];
            }
            return result;
        }

    }

    public LevelMenuScreen(Pack pack, boolean isPairing) { // parent and child links are added only to buttons that have none yet

        // Example: epic 2, pack 3 gives the name "LevelMenu-02-03"; %02d pads each id to two
        // digits.
        super("LevelMenu" + String.format(Locale.US,"-%02d", pack.epic.epicId) + String.format(Locale.US,"-%02d", pack.packageId));

        levelButtons = new ArrayList<>();

        // Level buttons are added before the back button, so they come first in elementsList and
        // in both draw passes.
        setPack(pack, isPairing);

        setUIEvents(
            new STUIElementEvents() {
                @Override
                public void onUpdate(STUIElement element, float dt) {
                    super.onUpdate(element, dt);
                    // busy was set true by hide, so hiding only completes on a later frame, once
                    // no level button reports busy.
                    if (state == lmsHidding) {
                        if (!element.busy) {
                            state = lmsReady;
                            ((LevelMenuScreen) element).superHide();
                            if (selectedButton != null) {
                                // A level chosen before hiding is started only after the hide
                                // animation has finished.
                                Game.getInstance().startGame(((LevelButton) selectedButton).level);
                            } else {
                                PackMenuScreen pms = (PackMenuScreen) STUIManager.getScreen("PackMenu" + String.format(Locale.US, "-%02d", LevelMenuScreen.this.pack.epic.epicId));
                                // With no pack chosen yet on the pack menu, it defaults to the
                                // element named "PackButton-01-01" before showing.
                                if (pms.selectedButton == null) pms.selectedButton = (PackButton) pms.getElement("PackButton-01-01");
                                pms.show();
                            }
                        } else {
                            // Screen busy is rebuilt each frame as the OR of the level buttons'
                            // busy flags, so any button still animating keeps the state.
                            element.busy = false;
                            for (LevelButton lb : levelButtons) {
                                if (lb.busy) {
                                    element.busy = true;
                                }
                            }
                        }
                    }

                    if (state == lmsShowing) {
                        if (!element.busy) {
                            if (selectedButton != null){
                                // Once showing is done, a completed selected button that is not
                                // yet in stComplete is moved there with the slower unlocking speed;
                                // the back button waits until that finishes.
                                if (selectedButton.isComplete() && selectedButton.state != CCButton.stComplete){
                                    setStateUnlocking();
                                    // Forcing busy here makes the unlocking branch below, reached
                                    // in the same frame, wait for the button's transition instead
                                    // of finishing at once.
                                    element.busy = true;
                                    selectedButton.setNextState(CCButton.stComplete);
                                }
                            }
                            if (state != lmsUnlocking) {
                                state = lmsReady;
                                // The back button stays hidden only on epic 1, pack 1 while that
                                // pack is incomplete; anywhere else it appears once showing ends.
                                if ((LevelMenuScreen.this.pack.epic.epicId != 1 || LevelMenuScreen.this.pack.packageId != 1) || LevelMenuScreen.this.pack.complete) {
                                    ((STMenuScreen) element).getElement("BackButton").show();
                                }
                            }
                        } else {
                            element.busy = false;
                            for (LevelButton lb : levelButtons) {
                                if (lb.busy) {
                                    element.busy = true;
                                }
                            }
                        }
                    }
                    if (state == lmsUnlocking) {
                        if (!element.busy) {
                            state = lmsReady;
                                if ((LevelMenuScreen.this.pack.epic.epicId != 1 || LevelMenuScreen.this.pack.packageId != 1) || LevelMenuScreen.this.pack.complete ){
                                ((STMenuScreen) element).getElement("BackButton").show();
                            }
                        } else {
                            element.busy = false;
                            for (LevelButton lb : levelButtons) {
                                if (lb.busy) {
                                    element.busy = true;
                                }
                            }
                        }
                    }
                }
            }
        );

        STButton backButton = new MenuButton("BackButton", CommonResources.backIcon);
        backButton.maxTouch = 1;
        // Scale and position are tied to G.dwr; the button sits at (-350, 70) in design units,
        // measured from the bottom edge.
        backButton.setScale(G.dwr * 1.0f);
        backButton.SetPosition(STScreenUtil.getScreenSpaceCoord(-350.0f, 70.0f, STScreenUtil.Align.Bottom, G.dwr), STScreenUtil.Align.Bottom);
        backButton.setOnTouchEventActions(new BaseButtonTouchEventAction(){
            @Override
            public void onTouchReleased(STTouchAble object, STUITouch t) {
                super.onTouchReleased(object, t);
                // Releasing the back button calls back, which either hides the screen or only
                // highlights available levels.
                back();
            }
        });
        // The back button starts hidden; the showing or unlocking branch of the update handler
        // reveals it.
        addElement(backButton);
        ((MenuButton) backButton).superHide();
    }

    public void setPack(Pack pack, boolean isPairing) {
        this.pack = pack;
        for (Level level : pack.levels) {
            // Buttons are looked up by name, such as "LevelButton-07" for level 7, so calling this
            // again on the same screen reuses them and adds no duplicates.
            LevelButton button = (LevelButton) getElement("LevelButton" + String.format(Locale.US, "-%02d", level.levelId));
            if (button == null) {
                button = new LevelButton(level);
                addElement(button);
                levelButtons.add(button);
            }
            button.gp.set(pack.positions.get(level.levelId - 1).x, pack.positions.get(level.levelId - 1).y);
            // Pack positions are grid units scaled by 200 and Game.screenScale; with scale 1, grid
            // (1.5, -1) gives (300, -200), while gp keeps the raw grid value.
            button.SetPosition(pack.positions.get(level.levelId - 1).x * 200.0f * Game.screenScale, pack.positions.get(level.levelId - 1).y * 200.0f * Game.screenScale);
            button.superHide();
            // Only completion is written here; any other state a reused button already has is
            // kept.
            if (level.complete){
                button.state = CCButton.stComplete;
            }

            // levelId - 1 is passed because getParentIndexes adds one back; parentNumber becomes
            // the number of lists naming this level, and is left as it was when none do.
            int[] indexes = getParentIndexes(button.level.levelId - 1, pack.children);
            if (indexes != null){
                button.parentNumber = indexes.length;
            }


        }

        for (LevelButton b : levelButtons) {
            if (b.children.isEmpty()){
                for (int c :pack.children.get(b.level.levelId - 1)) {
                    // Entries in pack.children are 1-based level numbers; zero and out-of-range
                    // values are skipped, and --c turns a valid number into a list index, so 3
                    // links to levelButtons.get(2).
                    if (c > 0 && levelButtons.size() > --c){
                        b.children.add(levelButtons.get(c));
                        levelButtons.get(c).parents.add(b);
                    }
                }
            }
        }

        // A child of a completed button opens once all of its parents are completed.
        for (LevelButton b : levelButtons) {
            // This runs after every link exists, because opening a child needs the full parents
            // list of that child.
            if (b.state == CCButton.stComplete && b.children.size() > 0) {
                for (CCButton c : b.children) {
                    if (c.state != CCButton.stComplete) {
                        boolean open = true;
                        for (CCButton cb : c.parents) {
                            if (cb.state != CCButton.stComplete) {
                                open = false;
                            }
                        }
                        if (open) {
                            // An opened child becomes stAvailable and its unfinished children become
                            // stDashed; a child with any unfinished parent stays at stDashed.
                            c.state = CCButton.stAvailable;
                            for (CCButton gc : c.children) {
                                if (gc.state != CCButton.stComplete) {
                                    gc.state = CCButton.stDashed;
                                }
                            }
                        } else {
                            c.state = CCButton.stDashed;
                        }
                    }
                }
            }
        }

        for (LevelButton b : levelButtons) {
            // A root button still in stHidden is opened to stAvailable directly, since it has no
            // parents to wait for.
            if (b.parentNumber < 1) {
                if (b.state == CCButton.stHidden) {
                    b.state = CCButton.stAvailable;
                    for (CCButton c : b.children) {
                        if (c.state != CCButton.stComplete) {
                            c.state = CCButton.stDashed;
                        }
                    }
                }
            }
        }

    }

    @Override
    public void back(){
        // Leaving the screen is allowed only once the first pack of the first epic is complete;
        // clearing selectedButton makes the hide path reopen the pack menu instead of starting a
        // level.
        if (Game.instance.epics.get(0).packs.get(0).complete){
            selectedButton = null;
            hide();
        } else {
            // Otherwise nothing is hidden; each available level draws a notification to point the
            // player to a level to play.
            for (CCButton b : levelButtons) {
                if (b.state == CCButton.stAvailable) {
                    b.drawNotification();
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        Game.getInstance().inGame = false;
        // Showing levels also marks the game as not in play and brings back the main menu if it
        // was hidden.
        if (Game.getInstance().mainMenu.isHidden()) Game.getInstance().mainMenu.show();
        for (LevelButton l: levelButtons) {
            // Only root buttons are shown here.
            if (l.parentNumber < 1) {
                l.show();
            }
        }
        // Passes 3 to Game.instance.mli.setNextLevel on every show; hide passes 2 only when
        // returning to the pack menu.
        Game.instance.mli.setNextLevel(3);
        // Setting busy before the state makes the first update frame recompute busy from the
        // buttons rather than finishing immediately.
        busy = true;
        state = lmsShowing;

    }

    @Override
    public void hide(){
        busy = true;
        state = lmsHidding;
        for (LevelButton l : levelButtons) {
            if (l.parentNumber < 1) {
                l.hide();
            }
        }
        // The back button hides at once instead of waiting for the level buttons' animations.
        getElement("BackButton").hide();
        if (selectedButton == null){
            Game.instance.mli.setNextLevel(2);
        }
    }

    @Override
    public void draw(GLKMatrix4 startMatrix, STVector4 parentTint) {
        // A hidden screen draws nothing, children included.
        if (isHidden()) return;

        if (startMatrix == null) {
            // Without a parent matrix the screen's own transform is used as is; otherwise it is
            // applied after the parent's.
            tmpMatrix.set(GetTransformation());
        } else {
            tmpMatrix.set(startMatrix).mul(GetTransformation());
        }

        // First pass draws layer 1 of the buttons, second pass layer 2 and the other elements.
        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement uiElement = elementsList.get(i);
            if (!uiElement.isHidden()) {
                if (uiElement instanceof CCButton) {
                    CCButton button = (CCButton) uiElement; 
                    // The tint passed down is tint times parentTint, or tint alone at the top;
                    // tmpTint is reused, so it is recomputed before each call.
                    button.draw(tmpMatrix, parentTint != null ? tmpTint.set(tint).mul(parentTint) : tmpTint.set(tint), 1);
                }
            }
        }

        for (int i = 0; i < elementsList.size(); i++) {
            STUIElement uiElement = elementsList.get(i);
            if (!uiElement.isHidden()) {
                if (uiElement instanceof CCButton) {
                    CCButton button = (CCButton) uiElement;
                    // Two passes keep every button's layer 1 under every button's layer 2 whatever
                    // the list order, and other elements such as the back button are drawn with
                    // the second pass.
                    button.draw(tmpMatrix, parentTint != null ? tmpTint.set(tint).mul(parentTint) : tmpTint.set(tint), 2);
                } else uiElement.draw(tmpMatrix, parentTint != null ? tmpTint.set(tint).mul(parentTint) : tmpTint.set(tint));
            }
        }

    }
}
