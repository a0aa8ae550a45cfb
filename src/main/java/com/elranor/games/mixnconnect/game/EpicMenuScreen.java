/*
 * Lays out the nodes of the epic map and runs the screen's show, hide and unlock phases. setEpics
 * creates or reuses one EpicButton and one PackMenuScreen per epic, places the buttons on a grid,
 * links them through the children table and sets each button's starting state from completion.
 * show and hide start the root button's animation and set busy. The onUpdate handler recomputes
 * busy from the buttons on every frame and moves on only when all are idle: after hiding, it hides
 * the screen and opens the selected epic's pack menu; after showing, it may animate a newly
 * completed button; after that unlock, it may announce that the last epic is done.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIElementEvents;
import com.elranor.engine.ui.STUIManager;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class EpicMenuScreen extends MenuScreen {
    /**
     * Phase values held in state and read by the onUpdate handler; lmsReady means no transition is
     * pending.
     */
    public static final int lmsReady = 0;
    public static final int lmsShowing = 1;
    public static final int lmsHidding = 2;
    public static final int lmsUnlocking = 3;

    /**
     * Copy of the list passed to setEpics; its order gives each epic its index k into positions
     * and children.
     */
    public List<Epic> epics;

    /**
     * Every EpicButton this screen owns, in creation order; show and hide treat index 0 as the
     * root, and the index also selects the row of children.
     */
    public List<CCButton> buttons = null;
    public float animSpeed = 5.0f;


    public EpicMenuScreen(List<Epic> epics, boolean reset) {
        super("EpicMenu");

        // Must exist before setEpics runs, because setEpics adds new buttons to it.
        buttons = new ArrayList<CCButton>();

        setEpics(epics, reset);

        setUIEvents(new STUIElementEvents() {
            @Override
            public void onUpdate(STUIElement ui, float elapsedTime) {
                super.onUpdate(ui, elapsedTime);
                // The three phase checks are separate ifs, so a change made in one is seen by the
                // next in the same frame; e.g. showing that switches to unlocking at once sees
                // ui.busy true and recomputes it from the buttons.
                if (state == lmsHidding) {
                    // hide sets busy to true, so the first update after it always takes the else
                    // branch; the screen is hidden no sooner than the next frame, and only once no
                    // button reports busy.
                    if (!ui.busy) {
                        state = lmsReady;
                        ((EpicMenuScreen)ui).superHide();
                        if (selectedButton != null) {
                            if (selectedButton instanceof EpicButton) {
                                EpicButton epicButton = (EpicButton)selectedButton;
                                // Opens the pack menu that setEpics registered for the same epic
                                // id, e.g. PackMenu-03 for epic 3.
                                STUIManager.getScreen("PackMenu"+String.format(Locale.US,"-%02d",epicButton.epic.epicId)).show();
                            }
                        }
                    } else {
                        // busy becomes true if any button is busy, and it is recomputed on every
                        // frame.
                        ui.busy = false;
                        for(CCButton cb: buttons) {
                            if (cb.busy) {
                                ui.busy = true;
                            }
                        }

                    }
                }

                if (state == lmsShowing) {
                    if (!ui.busy) {
                        // next mode
                        if (selectedButton != null) {
                            // An unlock starts only when the model says complete but the node
                            // still shows another state; busy is forced true so the unlocking
                            // branch waits for the button to finish its move to stComplete.
                            if (selectedButton.isComplete()&&selectedButton.state != EpicButton.stComplete) {
                                state = lmsUnlocking;
                                ui.busy = true;
                                selectedButton.setNextState(EpicButton.stComplete);
                            }
                        }

                        if (state != lmsUnlocking) {
                            state = lmsReady;
                        }
                    } else {
                        ui.busy = false;
                        for(CCButton cb: buttons) {
                            if (cb.busy) {
                                ui.busy = true;
                            }
                        }

                    }
                }

                if (state == lmsUnlocking) {
                    if (!ui.busy) {
                        // next mode
                        state = lmsReady;

                        // Tests only the last epic in the game's list. The dialog is posted to the
                        // Android UI thread, where dialogs must be created.
                        if (Game.instance.epics.get(Game.instance.epics.size() - 1).complete) {
                            STMainActivity.instance.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    STMainActivity.simpleDialog(STMainActivity.instance, "All levels solved. Keep the app on your device because more levels coming very soon :)").show();
                                }
                            });
                        }
                    } else {
                        ui.busy = false;
                        for(CCButton cb: buttons) {
                            if (cb.busy) {
                                ui.busy = true;
                            }
                        }

                    }
                }
            }
        });
    }

    /**
     * Returns the indexes of the rows of childrenList that list node n as a child, or null when
     * none do. Child numbers are 1-based, hence n+1. Example with the table below: n = 1 looks for
     * 2, found in row 0, giving [0]; n = 0 looks for 1, found nowhere, giving null. tmp has four
     * slots, so a node may have at most four parents.
     */
    public static int[] getParentIndexes(int n, List<List<Integer>> childrenList) {
        int[] tmp = new int[4];
        int count = 0;
        for(int i=0;i<childrenList.size();i++) {
            for(int j=0;j<childrenList.get(i).size();j++) {
                if (n+1 == childrenList.get(i).get(j)) {
                    tmp[count] = i;
                    count++;
                }
            }
        }
        if (count == 0) {
            return null;
        }
        int[] result = new int[count];
        for(int i=0;i<count;i++) {
            result[i] = tmp[i];
        }
        return result;
    }

    /**
     * Grid coordinates for each button index; setEpics multiplies each by 200*G.dwr to get the
     * screen position and needs one entry per epic.
     */
    public List<STVector2> positions = Arrays.asList(
            new STVector2(0.0f,0.0f),
            new STVector2(0.0f,1.0f)
    );

    /**
     * For each button index, the 1-based numbers of its child buttons; values of zero or less,
     * such as -1, mean no child and are skipped when linking.
     */
    public List<List<Integer>> children = Arrays.asList(
            Arrays.asList(new Integer[]{ 2 }),
            Arrays.asList(new Integer[]{ -1 })
    );



    /**
     * Hiding and showing use animSpeed 5, unlocking uses 2.
     */
    public void setStateHiding() {
        animSpeed = 5.0f;
        state = lmsHidding;
    }

    public void setStateShowing() {
        animSpeed = 5.0f;
        state = lmsShowing;
    }

    public void setStateUnlocking() {
        animSpeed = 2.0f;
        state = lmsUnlocking;
    }

    public void superHide() {
        super.hide();
    }

    @Override
    public void back() {
        // Does not call the inherited back; it only triggers a ring burst on each available node.
        for(CCButton cb: buttons) {
            if (cb.state == EpicButton.stAvailable) {
                cb.drawNotification();
            }
        }
    }



    public void setEpics(List<Epic> epics, boolean reset) {
        this.epics = new ArrayList<Epic>(epics);

        int k=0;

        // add epic buttons if not present
        for(Epic e: this.epics) {
            // Buttons are found under the same name EpicButton builds, so a second call to
            // setEpics reuses them instead of adding duplicates.
            EpicButton epicButton = (EpicButton)this.getElement("EpicButton"+String.format(Locale.US,"-%02d",e.epicId));
            if (epicButton == null) {
                epicButton = new EpicButton(e);
                addElement(epicButton);
                buttons.add(epicButton);
            }

            // gp keeps the grid point that EpicButton.draw uses for path direction; the position
            // is that point times 200*G.dwr, e.g. (0,1) becomes (0, 200*G.dwr).
            epicButton.gp.set(positions.get(k).x,positions.get(k).y);
            epicButton.SetPosition(positions.get(k).x * 200.0f * G.dwr, positions.get(k).y * 200.0f * G.dwr);
            epicButton.superHide();
            if (e.complete) {
                epicButton.state = EpicButton.stComplete;
            }

            // When no row lists this node, parentNumber is left unchanged, and the last loop
            // treats a value below one as a root.
            int parents[] = getParentIndexes(k,children);
            if (parents != null) {
                epicButton.parentNumber = parents.length;
            }

            // One pack menu per epic, registered as PackMenu-NN so the hiding phase can find it;
            // reset reaches only screens created on this call.
            PackMenuScreen packMenuScreen =  (PackMenuScreen)STUIManager.getInstance().getMenuScreen("PackMenu"+String.format(Locale.US,"-%02d",e.epicId));
            if (packMenuScreen == null) {
                packMenuScreen = new PackMenuScreen(e, reset);
                packMenuScreen.setClickTrough(true);
                STUIManager.getInstance().addMenuScreen(packMenuScreen);
            }
            k++;
        }

        // Links are added only to buttons that have none yet; adding them on every call would
        // create duplicate parent and child entries.
        for (CCButton cb : buttons) {
            if (cb.children.isEmpty()) {
                // buttons.indexOf(cb) picks the row, so the rows of children must follow the order
                // in which buttons were created. l-1 turns the 1-based number into a list index,
                // and numbers past the end are skipped.
                for (int l : children.get(buttons.indexOf(cb))) {
                    if (l > 0 && buttons.size() > (l - 1)) {
                        cb.children.add(buttons.get(l - 1));
                        buttons.get(l - 1).parents.add(cb);
                    }
                }
            }
        }

        // From each complete node, children that are not complete become available and their own
        // children that are not complete become dashed, so the step after a completed node is open
        // and the one after that is dashed.
        for(CCButton cb: buttons) {
            if (cb.state == EpicButton.stComplete) {
                if (cb.children.size() > 0) {
                    for (CCButton cb2 : cb.children) {
                        if (cb2.state != EpicButton.stComplete) {
                            cb2.state = EpicButton.stAvailable;
                        }
                        for(CCButton cb3: cb2.children) {
                            if (cb3.state != EpicButton.stComplete) {
                                cb3.state = EpicButton.stDashed;
                            }
                        }
                    }
                }
            }
        }

        // A root that is still hidden becomes available and its children that are not complete
        // become dashed. Example with two epics where the first is complete: button 0 is
        // stComplete, the previous loop made button 1 available, and this loop changes nothing
        // because button 0 is not hidden.
        for(CCButton cb: buttons) {
            if (cb.parentNumber < 1) {
                if (cb.state == EpicButton.stHidden) {
                    cb.state = EpicButton.stAvailable;
                    for(CCButton cb2: cb.children) {
                        if (cb2.state != EpicButton.stComplete) {
                            cb2.state = EpicButton.stDashed;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void draw(GLKMatrix4 translationMatrix, STVector4 lTint) {
        if (isHidden()) {
            return;
        }

        // With a null matrix, only the screen's own transform is used.
        if (translationMatrix == null) {
            tmpMatrix.set(this.GetTransformation());
        } else {
            tmpMatrix.set(translationMatrix).mul(this.GetTransformation());
        }

        for (int i = 0; i < this.elementsList.size(); i++) {
            STUIElement element = this.elementsList.get(i);
            if (!element.isHidden()) {
                // Each element's tint is the screen tint, times lTint when one is given; tmpTint
                // is reset from tint for every element so the products do not build up.
                STVector4 drawTint = tmpTint.set(tint);
                if (lTint != null) {
                    drawTint = drawTint.mul(lTint);
                }
                if (element instanceof CCButton) {
                    CCButton ccb = (CCButton)element;
                    // CCButtons use the three-argument draw with pass 2.
                    ccb.draw(tmpMatrix, drawTint, 2);
                } else {
                    element.draw(tmpMatrix, drawTint);
                }
            }
        }
    }

    @Override
    public void show() {
        super.show();
        if (Game.getInstance().mainMenu.isHidden()){
            Game.getInstance().mainMenu.show();
        }
        // Only the root button is shown here, so buttons.get(0) needs at least one epic; busy and
        // lmsShowing make onUpdate wait for the buttons and then check for an unlock.
        buttons.get(0).show();
        busy = true;
        state = lmsShowing;
    }

    @Override
    public void hide () {
        // The inherited hide is not called here; onUpdate calls superHide once no button is busy.
        // Hiding the root passes on to its dashed children through EpicButton.hide.
        busy = true;
        state = lmsHidding;

        buttons.get(0).hide();
    }


}
