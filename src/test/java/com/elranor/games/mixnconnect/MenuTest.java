package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.ui.STUIManager;
import com.elranor.games.mixnconnect.game.CCButton;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.level.ColorPath;
import com.elranor.games.mixnconnect.level.HoleElement;
import com.elranor.games.mixnconnect.level.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Menus, the back and menu keys, and progress kept across a restart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class MenuTest {
    static boolean active(String screen) {
        return STUIManager.getInstance().activeScreens.contains(STUIManager.getScreen(screen));
    }

    static int state(String screen, String button) {
        return ((CCButton) STUIManager.getScreen(screen).getElement(button)).state;
    }

    @Test
    public void availableButtonsOpenTheNextScreenAndCompletionOpensWhatFollows() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        host.tap(740, 960);
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(host.game().inGame);
        PlayTest.finishPack1(host);
        assertEquals(4, state("LevelMenu-01-01", "LevelButton-03"));

        host.tap(190, 1770);
        host.frames(20);
        assertTrue(active("PackMenu-01"));
        assertEquals(4, state("PackMenu-01", "PackButton-01-01"));
        host.back();
        assertTrue(active("PackMenu-01"));
        assertEquals(3, state("PackMenu-01", "LevelButton-01"));
        host.tap(740, 960);
        assertTrue(host.game().inGame);
        // The hole at (0,0) stops a drag; then yellow and green cross on the bridge at (3,3).
        host.drag(1, 3, 1, 2, 1, 1, 1, 0, 0, 0);
        assertTrue(PlayTest.at(host, 0, 0) instanceof HoleElement);
        assertNull(((ColorPath) PlayTest.at(host, 1, 0)).nextElement);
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
        host.tap(540, 1160);
        assertTrue(active("PackMenu-02"));
        host.tap(540, 960);
        assertTrue(active("LevelMenu-02-01"));
        host.tap(540, 960);
        host.frames(10);
        assertSame(host.game().epics.get(1).packs.get(0).levels.get(0), host.game().board.currentLevel);
        assertTrue(active("LevelUI"));
    }

    @Test
    public void backIsHeldUntilTheFirstLevelAndPackAreDone_andAnOpenLevelKeepsItsPaths() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        host.back();
        host.activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        host.frames(20);
        host.tap(190, 1770);
        assertTrue(active("LevelUI"));
        PlayTest.finishFirstLevel(host);
        host.back();
        host.tap(190, 1770);
        assertTrue(active("LevelMenu-01-01"));

        host.tap(540, 960);
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        host.tap(190, 1770);
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(active("LevelUI"));
        host.tap(540, 960);
        host.frames(10);
        assertTrue(active("LevelUI"));
        assertEquals(1, PlayTest.source(host, 1, 2).cd);
        assertFalse(host.game().board.levelComplete);
    }

    @Test
    public void aRestartKeepsCompletedLevelsAndOpensTheFirstUnfinishedPlace() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        host = GameHost.start(false);
        host.frames(10);
        assertTrue(host.game().epics.get(0).packs.get(0).levels.get(0).complete);
        assertTrue(active("LevelMenu-01-01"));
        assertFalse(host.game().inGame);
        assertEquals(4, state("LevelMenu-01-01", "LevelButton-01"));
        assertEquals(3, state("LevelMenu-01-01", "LevelButton-02"));

        PlayTest.finishPack1(host);
        host = GameHost.start(false);
        host.frames(10);
        assertTrue(active("PackMenu-01"));
        assertEquals(4, state("PackMenu-01", "PackButton-01-01"));
    }
}
