/*
 * End-to-end tests of ads, hint rewards, the rating dialog, pause and analytics events, run on the
 * whole game through GameHost. Each test marks a new device, starts the app, lets ten frames run,
 * then taps, drags or calls the activity's ad callbacks. It checks User, STUserDataManager and the
 * activity's ad flags. Values the game also reads, such as hints or the experience level, are
 * changed inside onGL, so they change on the GL thread between frames. Tap coordinates are screen
 * pixels of the configured screen.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.elranor.engine.app.STApplication;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;
import com.elranor.games.mixnconnect.game.Level;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

/**
 * The qualifiers give a 1080 by 1920 pixel screen (360 by 640 dp at three times density), the
 * space all coordinates in this class are in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdsTest {
    /** The events the analytics stand-in got since the process started. */
    static List<String> events() {
        // theGamesEventsReachAnalytics clears this list and later reads it again, which relies on
        // both calls returning the same list.
        return FirebaseAnalytics.getInstance(null).events;
    }

    static void setExperience(GameHost host, final int level) {
        host.onGL(new Runnable() {
            public void run() {
                // The experience level is set on the GL thread, so it does not change in the
                // middle of a frame the game is drawing.
                STUserDataManager.UserExperienceLevel.set(level, true);
            }
        });
    }

    @Test
    public void withNoHintsLeftTheHintButtonPlaysAnAdForFiveHints() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        MainActivity activity = host.activity;
        // After ten frames the AdMob flag, an interstitial and a rewarded video must all be
        // loaded, or the tap below would not reach an ad.
        assertTrue(STMainActivity.admobAdIsready && activity.isInterstitialLoaded() && activity.isRewardedVideoLoaded());
        assertTrue(host.game().uiScreen.hintButton.addIsReady);
        host.onGL(new Runnable() {
            public void run() {
                // With zero hints the hint button plays a rewarded video instead of using a hint.
                User.hints.set(0, true);
            }
        });
        host.tap(190, 150);
        // The rewarded video grants five hints and counts one extra-hint request; the button is
        // unlocked again and another rewarded video is loaded.
        assertEquals(5, User.hints.value);
        assertEquals(1, User.extraHintRequested.value);
        assertFalse(host.game().uiScreen.hintButton.isLocked());
        assertFalse(activity.adBeingDisplayed);
        assertTrue(activity.isRewardedVideoLoaded());
    }

    @Test
    public void aboveExperienceLevelFourALevelOpensAfterAnInterstitial() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        Game game = host.game();
        // Drawing from cell (1,3) to (3,3) solves the first level.
        host.drag(1, 3, 2, 3, 3, 3);
        // Level 5 is above the level four threshold, so opening the next level shows an
        // interstitial first.
        setExperience(host, 5);
        int hints = User.hints.value;
        host.frames(5); // the complete button grows in
        host.tap(890, 1770);
        host.frames(10);
        Level second = game.epics.get(0).packs.get(0).levels.get(1);
        // down and up are used without tap's extra frames, and draw below does not run the main
        // looper, so the level can open while the ad is still showing.
        host.down(540, 960);
        host.up(540, 960);
        for (int i = 0; i < 40 && !game.inGame; i++) host.draw();
        assertSame(second, game.board.currentLevel);
        // The level UI stays off while the interstitial is on screen and appears only after frames
        // that run the main looper.
        assertFalse(STUIManager.getInstance().activeScreens.contains(game.uiScreen));
        host.frames(5);
        assertTrue(STUIManager.getInstance().activeScreens.contains(game.uiScreen));
        assertTrue(STUserDataManager.LastAdTime.value > 0 && host.activity.isAdSuppressed());
        // The interstitial adds two hints, and another interstitial is loaded for the next time.
        assertEquals(hints + 2, User.hints.value);
        assertTrue(STMainActivity.admobAdIsready && host.activity.isInterstitialLoaded());
        assertFalse(host.activity.adBeingDisplayed);
    }

    @Test
    public void everyEighteenthExperienceLevelAsksForARating() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        // 17 plus the level solved below makes 18, the level at which the rating dialog is
        // expected.
        setExperience(host, 17);
        host.drag(1, 3, 2, 3, 3, 3);
        assertEquals(18, STUserDataManager.UserExperienceLevel.value);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals("Rate this app", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void adsClosingWhileNoGameExistsStillGrantTheirHints() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        host.onGL(new Runnable() {
            public void run() {
                User.hints.set(0, true);
                // Dropping the game before the ads close tests that the hints are still granted
                // with no game present.
                Game.instance = null;
            }
        });
        host.activity.onAdClosedEvent();
        host.activity.onRewardedVideoAdClosedEvent();
        // The empty GL task is waited for, so the hint count below is read only after it has run
        // on the GL thread.
        host.onGL(new Runnable() {
            public void run() {
            }
        });
        // 7 is the 2 hints from the interstitial plus the 5 from the rewarded video, the amounts
        // seen in the tests above.
        assertEquals(7, User.hints.value);
    }

    @Test
    public void aPausedGameStandsStillAndGoesOnAfterResume() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        Game game = host.game();
        // Pausing goes through the activity lifecycle, so both the application and the game must
        // report paused.
        host.controller.pause();
        float elapsed = game.elapsed;
        host.frames(5);
        assertTrue(STApplication.instance.paused && game.paused);
        // While paused, five frames must not add to the game's elapsed time.
        assertEquals(elapsed, game.elapsed, 0);
        host.controller.resume();
        host.frames(5);
        assertFalse(STApplication.instance.paused || game.paused);
        assertTrue(game.elapsed > elapsed);
    }

    @Test
    public void theGamesEventsReachAnalytics() {
        GameHost.newDevice();
        // The list is cleared before the app starts, so only this run's events are checked.
        events().clear();
        GameHost host = GameHost.start(false);
        host.frames(10);
        host.tap(190, 150);
        host.drag(1, 3, 2, 3, 3, 3);
        host.frames(5);
        assertTrue(events().contains("usage action=hint_used value=1"));
        assertTrue(events().contains("level_complete action=success value=1"));

        host.tap(890, 1770); // the complete button; the main menu's login button stands in its place
        SignInTest.signIn(host, "name@example.com");
        // Accepting the cloud-save dialog after sign-in is what starts the sync whose event is
        // checked.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.frames(5);
        assertTrue(events().contains("cloud_sync_state item_name=css_started"));
    }
}
