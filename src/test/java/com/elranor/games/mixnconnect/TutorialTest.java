/*
 * Checks that tutorial bubbles show on levels 1 and 2, hide once their step is done, and keep no
 * touch they receive.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elranor.games.mixnconnect.game.LevelUIScreen;
import com.elranor.games.mixnconnect.level.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Tutorial bubbles on the first levels. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class TutorialTest {
    @Test
    public void tutorialsShowOnTheirLevelsHideAndLetGoOfTheirTouches() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        LevelUIScreen ui = host.game().uiScreen;
        assertFalse(ui.tut1.isHidden());
        // A tap on the bubble's area must leave no touch held by it, so later drags are not taken
        // by the bubble.
        host.tap(430, 545);
        assertTrue(ui.tut1.touches.isEmpty());
        PlayTest.finishFirstLevel(host);
        assertTrue(ui.tut1.isHidden());

        // Opens level 2; its bubble stays hidden until a first flow is drawn, then shows, and
        // hides a few frames after a second drag has started.
        host.tap(540, 960);
        assertTrue(ui.tut2.isHidden());
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        assertFalse(ui.tut2.isHidden());
        host.tap(430, 545);
        assertTrue(ui.tut2.touches.isEmpty());
        host.drag(1, 4, 2, 4);
        host.frames(5);
        assertTrue(ui.tut2.isHidden());
    }
}
