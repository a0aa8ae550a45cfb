/*
 * Tests of the menu flow from the epic menu to pack and level menus and into a level, of the back
 * and menu keys, and of progress after a restart. GameHost.start on the same preferences stands
 * for a restart, and PlayTest helpers solve levels. Other tests build EpicMenuScreen,
 * PackMenuScreen or LevelMenuScreen directly on the GL thread from epic and pack data. They check
 * which button each button links to through children, and each button's state. In these assertions
 * a completed button reads 4 and the next one open to play reads 3.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.elranor.engine.core.STVector2;
import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STUIElement;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.CCButton;
import com.elranor.games.mixnconnect.game.Epic;
import com.elranor.games.mixnconnect.game.EpicMenuScreen;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.LevelMenuScreen;
import com.elranor.games.mixnconnect.game.Pack;
import com.elranor.games.mixnconnect.game.PackMenuScreen;
import com.elranor.games.mixnconnect.level.ColorPath;
import com.elranor.games.mixnconnect.level.HoleElement;
import com.elranor.games.mixnconnect.level.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** Menus, the back and menu keys, and progress kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuTest {
    static boolean active(String screen) {
        // True when the UI manager's active list holds the screen registered under that name.
        return STUIManager.getInstance().activeScreens.contains(STUIManager.getScreen(screen));
    }

    static int state(String screen, String button) {
        // Reads a named button's state on a named screen; the cast fails if that element is not a
        // CCButton.
        return ((CCButton) STUIManager.getScreen(screen).getElement(button)).state;
    }

    @Test
    public void availableButtonsOpenTheNextScreenAndCompletionOpensWhatFollows() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        // After the first level, this tap leads to the level menu rather than into another level.
        host.tap(740, 960);
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(host.game().inGame);
        PlayTest.finishPack1(host);
        assertEquals(4, state("LevelMenu-01-01", "LevelButton-03"));

        // The tap at the bottom left leaves the level menu; twenty more frames let the pack menu
        // come in.
        host.tap(190, 1770);
        host.frames(20);
        assertTrue(active("PackMenu-01"));
        assertEquals(4, state("PackMenu-01", "PackButton-01-01"));
        // The back key here leaves the pack menu in place.
        host.back();
        assertTrue(active("PackMenu-01"));
        assertEquals(3, state("PackMenu-01", "LevelButton-01"));
        host.tap(740, 960);
        assertTrue(host.game().inGame);
        // The hole at (0,0) stops a drag; then yellow and green cross on the bridge at (3,3).
        host.drag(1, 3, 1, 2, 1, 1, 1, 0, 0, 0);
        assertTrue(PlayTest.at(host, 0, 0) instanceof HoleElement);
        assertNull(((ColorPath) PlayTest.at(host, 1, 0)).nextElement);
        // Yellow runs along row 3 and green down column 3; both pass the bridge at (3,3) without
        // blocking each other.
        host.drag(1, 3, 2, 3, 3, 3, 4, 3, 5, 3);
        host.drag(3, 1, 3, 2, 3, 3, 3, 4, 3, 5);
        assertTrue(host.game().board.levelComplete);
        PlayTest.complete(host);
        assertTrue(active("PackMenu-01"));
        assertTrue(host.game().epics.get(0).complete);

        host.tap(190, 1770);
        host.frames(20);
        assertTrue(active("EpicMenu"));
        assertEquals(3, state("EpicMenu", "EpicButton-02"));
        // (540,1160) is the second epic's button, which is open now that the first epic is
        // complete.
        host.tap(540, 1160);
        assertTrue(active("PackMenu-02"));
        host.tap(540, 960);
        assertTrue(active("LevelMenu-02-01"));
        host.tap(540, 960);
        host.frames(10);
        // Going down pack by pack must put the first level of the second epic on the board.
        assertSame(host.game().epics.get(1).packs.get(0).levels.get(0), host.game().board.currentLevel);
        assertTrue(active("LevelUI"));
    }

    @Test
    public void backIsHeldUntilTheFirstLevelAndPackAreDone_andAnOpenLevelKeepsItsPaths() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        // Before the first level is done, neither the back key, the menu key nor the bottom-left
        // button leaves the level.
        host.back();
        host.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.frames(20);
        host.tap(190, 1770);
        assertTrue(active("LevelUI"));
        PlayTest.finishFirstLevel(host);
        // Once the first level is done, back plus the bottom-left button reach the level menu.
        host.back();
        host.tap(190, 1770);
        assertTrue(active("LevelMenu-01-01"));

        host.tap(540, 960);
        // A partial path from (1,2) to (4,2) leaves the level unsolved before it is left.
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        host.tap(190, 1770);
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(active("LevelUI"));
        host.tap(540, 960);
        host.frames(10);
        assertTrue(active("LevelUI"));
        // Reopening the level must keep that path, so the source at (1,2) still counts one
        // connection.
        assertEquals(1, PlayTest.source(host, 1, 2).connectedCount);
        assertFalse(host.game().board.levelComplete);
    }

    @Test
    public void aRestartKeepsCompletedLevelsAndOpensTheFirstUnfinishedPlace() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        // A second start on the same preferences acts as a restart.
        host = GameHost.start(false);
        host.frames(10);
        assertTrue(host.game().epics.get(0).packs.get(0).levels.get(0).complete);
        // The restart opens the level menu of the first pack, not a level, since the next level is
        // not yet finished.
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(host.game().inGame);
        assertEquals(4, state("LevelMenu-01-01", "LevelButton-01"));
        assertEquals(3, state("LevelMenu-01-01", "LevelButton-02"));

        PlayTest.finishPack1(host);
        // With pack 1 done, the restart opens the pack menu, where that pack's button reads
        // completed.
        host = GameHost.start(false);
        host.frames(10);
        assertTrue(active("PackMenu-01"));
        assertEquals(4, state("PackMenu-01", "PackButton-01-01"));
    }

    @Test
    public void aGraphNodeWithoutChildrenKeepsTheNextNodesChildrenInPlace() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                // Node 1 has no children, node 2 leads to node 1.
                Epic epic = host.game().epics.get(0);
                String level = "EP01-PKG05-LVL#P1L1#D,1#CE,1,3,C,217,30,23,M,1#CE,3,3,C,217,30,23,M,1";
                Pack pack = new Pack(5, epic, Arrays.asList("EP01-PKG05-GR#P,0,0,P,1,0,C,1", level, level));
                LevelMenuScreen menu = new LevelMenuScreen(pack, false);
                // The second level button's first child must be the first level button, even
                // though the node before it has no children.
                assertSame(menu.getElement("LevelButton-01"), ((CCButton) menu.getElement("LevelButton-02")).children.get(0));
            }
        });
    }

    @Test
    public void menusBuiltWithResetStillLinkTheirButtons() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                Game game = host.game();
                // Built with reset true, the menus must still link each button to the next one.
                EpicMenuScreen epics = new EpicMenuScreen(game.epics, true);
                assertSame(epics.buttons.get(1), epics.buttons.get(0).children.get(0));
                // The second epic button, not yet reachable, is drawn dashed.
                assertEquals(CCButton.stDashed, epics.buttons.get(1).state);
                PackMenuScreen packs = new PackMenuScreen(game.epics.get(0), true);
                assertSame(packs.buttons.get(1), packs.buttons.get(0).children.get(0));
                LevelMenuScreen levels = new LevelMenuScreen(game.epics.get(0).packs.get(0), true);
                assertSame(levels.levelButtons.get(1), levels.levelButtons.get(0).children.get(0));
            }
        });
    }

    @Test
    public void aCompletedButtonUnderAnUnfinishedRootStaysComplete() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                // These completions are saved while the first level stays unfinished.
                STUserDataManager.save("lvl-complete1-1-2", true, true);
                STUserDataManager.save("lvl-complete1-1", true, true);
                STUserDataManager.save("lvl-complete2-1-1", true, true);
            }
        });
        // Restarting makes the menus read the saved completions.
        host = GameHost.start(false);
        host.frames(10);
        // Each completed button reads 4 even though the first level, the root of its graph, is
        // unfinished.
        assertEquals(4, state("LevelMenu-01-01", "LevelButton-02"));
        assertEquals(4, state("PackMenu-01", "LevelButton-01"));
        assertEquals(4, state("EpicMenu", "EpicButton-02"));
    }

    @Test
    public void aButtonOpenedByItsCompletedParentStaysOpenWhateverTheListOrder() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                Game game = host.game();
                // Slot 2 (complete) leads to slot 1 (complete), which leads to slot 0.
                Epic epic = new Epic(4);
                epic.packs.add(game.epics.get(0).packs.get(0));
                epic.levels.add(game.epics.get(0).levels.get(0));
                epic.packs.add(game.epics.get(1).packs.get(0));
                epic.levels.get(0).complete = true;
                epic.packs.get(1).complete = true;
                for (int i = 0; i < 3; i++) epic.positions.add(new STVector2(i, 0));
                epic.children.add(Arrays.asList(-1));
                epic.children.add(Arrays.asList(1));
                epic.children.add(Arrays.asList(2));
                PackMenuScreen menu = new PackMenuScreen(epic, false);
                // Slot 0 is reached from the completed slot 1, so it reads open whichever way the
                // lists order the slots.
                assertEquals(3, menu.buttons.get(0).state);
            }
        });
    }

    @Test
    public void showingAPanelOrButtonThatIsStillHidingLeavesItShown() {
        final GameHost host = GameHost.start(false);
        host.frames(10);
        final STUIElement tut = host.game().uiScreen.tut1;
        host.onGL(new Runnable() {
            public void run() {
                tut.hide();
                // show follows hide within one GL task, while the hide has just started.
                tut.show();
            }
        });
        host.frames(5);
        // After the frames, the element must be shown, not left hidden by the hide.
        assertFalse(tut.isHidden());
        PlayTest.finishFirstLevel(host);
        // WebButton on the main menu is visible once the first level is done, so hiding and
        // showing it tests a button as well as a panel.
        final STUIElement web = host.game().mainMenu.getElement("WebButton");
        assertFalse(web.isHidden());
        host.onGL(new Runnable() {
            public void run() {
                web.hide();
                web.show();
            }
        });
        host.frames(5);
        // The button, too, must end shown after hide and show in one task.
        assertFalse(web.isHidden());
    }
}
