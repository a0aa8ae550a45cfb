/*
 * Checks that a first start on a fresh device skips the menus and lands in the first level of the
 * first pack, with both menus already built.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elranor.engine.ui.STUIManager;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.level.ColorSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartTest {
    @Test
    public void freshProfileOpensTheFirstLevel() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        Game game = host.game();
        assertTrue(game.mainMenu != null && game.epicMenu != null);
        assertFalse(game.uiScreen.isHidden());
        // The level's UI screen must be both shown and registered as active with the UI manager.
        assertTrue(STUIManager.getInstance().activeScreens.contains(STUIManager.getScreen("LevelUI")));
        assertTrue(game.inGame);
        assertSame(game.epics.get(0).packs.get(0).levels.get(0), game.board.currentLevel);
        // Level 1 holds exactly two colour sources, the two ends that the first drag joins.
        assertEquals(2, game.board.getLevelElements(ColorSource.class).size());
    }
}
