/*
 * Drives Play Games sign-in through the LoginButton: signIn answers the account picker started for
 * result, and assertSignedIn checks that the login toggle matches the state and that the
 * achievement and leaderboard buttons are locked exactly when signed out. After a first sign-in
 * the game asks about cloud save; both tests decline, which leaves useCloudSave at 0. A restart on
 * the same preferences must sign in without a picker and without asking again, and levels solved
 * while signed in must reach the leaderboard and unlock achievements.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.elranor.engine.ui.STMenuScreen;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.MenuToggleButton;
import com.elranor.games.mixnconnect.level.PlayTest;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SignInTest {
    /** Taps LoginButton and answers the account picker with the given account. */
    static void signIn(GameHost host, String account) {
        host.tap(890, 1770);
        // The picker is taken from the intents started for result, so signIn needs a tap that
        // actually starts it.
        Intent picker = shadowOf(host.activity).getNextStartedActivityForResult().intent;
        // The reply copies the picker intent and adds the chosen account under authAccount, the
        // extra the account picker returns it in.
        shadowOf(host.activity).receiveResult(picker, Activity.RESULT_OK, new Intent(picker).putExtra("authAccount", account));
        host.frames(5);
    }

    /** A fresh profile: level 1 is solved and its CompleteButton leads to the level menu and the main menu. */
    static GameHost startAndSolveLevel1() {
        GameHost host = GameHost.start(false);
        host.frames(10);
        PlayTest.finishFirstLevel(host);
        return host;
    }

    static void assertSignedIn(STMenuScreen main, boolean signedIn) {
        assertEquals(signedIn, ((MenuToggleButton) main.getElement("LoginButton")).on);
        // Signed out locks both AcsiButton and LeaderButton; signed in unlocks both.
        assertEquals(!signedIn, main.getElement("AcsiButton").isLocked());
        assertEquals(!signedIn, main.getElement("LeaderButton").isLocked());
    }

    @Test
    public void loginButtonSignsInAndOutAndTheNextStartSignsInSilently() {
        GameHost.newDevice();
        GameHost host = startAndSolveLevel1();
        assertSignedIn(host.game().mainMenu, false);

        signIn(host, "player@example.com");
        assertTrue(host.activity.isSignedIn());
        assertSignedIn(host.game().mainMenu, true);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        host.frames(1);
        assertEquals(0, STUserDataManager.useCloudSave.value);

        // Started again on the same preferences: signed in without the picker, and not asked again.
        host = GameHost.start(false);
        host.frames(10);
        // A null here shows that no picker was started, so the second sign-in was silent.
        assertNull(shadowOf(host.activity).getNextStartedActivityForResult());
        assertTrue(host.activity.isSignedIn());
        assertSignedIn(host.game().mainMenu, true);
        // The same dialog object as before means no new cloud-save question was shown.
        assertSame(ask, ShadowAlertDialog.getLatestAlertDialog());

        host.tap(890, 1770);
        assertFalse(host.activity.isSignedIn());
        assertSignedIn(host.game().mainMenu, false);
    }

    @Test
    public void levelsSolvedWhileSignedInReachTheLeaderboardAndAchievements() {
        GameHost.newDevice();
        GameHost host = startAndSolveLevel1();
        signIn(host, "solver@example.com");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        PlayTest.finishPack1(host);
        assertTrue(host.game().epics.get(0).packs.get(0).complete);

        LeaderboardsClient leaderboards = Games.getLeaderboardsClient(host.activity, host.activity.googleSignInAccount);
        // The score is 3 although level 1 was solved before signing in: levels 2 and 3 of pack 1
        // plus that earlier one.
        assertEquals(Long.valueOf(3), leaderboards.getScore("leaderboard_level_solved"));
        Set<String> unlocked = Games.getAchievementsClient(host.activity, host.activity.googleSignInAccount).getUnlocked();
        assertTrue(unlocked.toString(), unlocked.containsAll(Arrays.asList("achievement_level_1", "achievement_pack_complete", "achievement_mixer")));
        // Finishing pack 1 does not yet complete the epic.
        assertFalse(unlocked.contains("achievement_epic_complete"));

        // These two taps must start the Play Games activities for achievements and for
        // leaderboards.
        host.tap(630, 1770);
        assertEquals(AchievementsClient.ACTION_SHOW_ACHIEVEMENTS, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
        host.tap(450, 1770);
        assertEquals(LeaderboardsClient.ACTION_SHOW_LEADERBOARDS, shadowOf(host.activity).getNextStartedActivityForResult().intent.getAction());
    }
}
