/*
 * Checks the three top buttons of the main menu reached after level 1: sound toggles the live and
 * the saved effect volume, daylight switches night mode and keeps it across restarts, and the
 * right button opens the privacy policy through a view intent.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.elranor.engine.core.G;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.MenuToggleButton;
import com.elranor.games.mixnconnect.level.PlayTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The main menu's sound, daylight and privacy buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SettingsTest {
    @Test
    public void soundDaylightAndWebButtons() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        host.tap(190, 150);
        assertEquals(0f, G.currentSfxVolume, 0f);
        assertEquals(0f, STUserDataManager.SfxVolume.value, 0f);
        host.tap(190, 150);
        // The fully qualified name is needed because Config here is the Robolectric annotation;
        // the second tap must restore the game's target volume, not just any nonzero value.
        assertEquals(com.elranor.games.mixnconnect.Config.targetSfxVolume, G.currentSfxVolume, 0f);
        assertEquals(com.elranor.games.mixnconnect.Config.targetSfxVolume, STUserDataManager.SfxVolume.value, 0f);

        host.tap(540, 150);
        assertTrue(User.nightMode.value);
        // Night mode must also have the dark background texture loaded, not only the flag set.
        assertTrue(G.itemsByName.get("Background-Dark").frameAtIndex(0).textureImage.image != null);
        // A new GameHost on the same preferences checks that night mode was saved and that
        // DaylightButton shows it as on.
        host = GameHost.start(false);
        host.frames(10);
        assertTrue(User.nightMode.value);
        assertTrue(((MenuToggleButton) host.game().mainMenu.getElement("DaylightButton")).on);
        host.tap(540, 150);
        assertFalse(User.nightMode.value);
        host = GameHost.start(false);
        host.frames(10);
        assertFalse(User.nightMode.value);

        host.tap(890, 150);
        // Robolectric records the activities the app starts; the next one must be a view intent
        // whose data ends in the policy page.
        Intent web = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertTrue(web.getDataString().endsWith("privacy_policy.html"));
    }
}
