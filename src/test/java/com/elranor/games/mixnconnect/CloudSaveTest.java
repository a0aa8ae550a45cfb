/*
 * Tests of cloud save between installs that share one account, through NSUbiquitousKeyValueStore
 * and the Games snapshots client. A test solves level 1, signs in, and in some cases writes a
 * snapshot under the store's snapshot name, as another device would. It then accepts the
 * cloud-save dialog and calls syncDone until the static syncing flag drops. Checks afterwards
 * cover levels, purchases and the store's submitted flag. The preferences, the signed-in account
 * and the store's static flags carry from one step to the next. GameHost.newDevice and
 * GameHost.start reset those parts, as a new device or restart would.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.CCButton;
import com.elranor.games.mixnconnect.game.Level;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.tasks.Tasks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;
import java.util.zip.Deflater;

/**
 * The qualifiers give a 1080 by 1920 pixel screen, the space the taps here use.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class CloudSaveTest {
    /** Signs in, allows cloud save in the dialog asked after it, and lets the sync run to its end. */
    static void signInWithCloudSave(GameHost host, String account) {
        SignInTest.signIn(host, account);
        // The dialog asked after sign-in is for cloud save; its positive button turns cloud save
        // on, and one frame lets the click take effect.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(1);
        assertEquals(1, STUserDataManager.useCloudSave.value);
        syncDone(host);
    }

    /** Frames until the cloud sync's background task and what it posts have run. */
    static void syncDone(GameHost host) {
        // Up to 200 rounds of 20 ms sleep give the background sync at least four seconds, while
        // each frame runs what it posted to the main looper and the GL thread.
        for (int i = 0; i < 200 && NSUbiquitousKeyValueStore.syncing; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt while waiting fails the test instead of being ignored.
                throw new AssertionError(e);
            }
            host.frame();
        }
        // A sync still running after the limit fails here, not in a later, less clear check.
        assertFalse(NSUbiquitousKeyValueStore.syncing);
        // Extra frames apply what the sync posted just before it cleared its flag.
        host.frames(5);
    }

    @Test
    public void aSecondInstallSignedInToTheSameAccountGetsTheProgressBack() {
        GameHost.newDevice();
        GameHost host = SignInTest.startAndSolveLevel1();
        signInWithCloudSave(host, "cloud@example.com");
        // From the level menu, the centre opens level 2, which the two drags then solve, so there
        // is new progress to upload.
        host.tap(540, 960);
        host.drag(1, 2, 2, 2, 3, 2, 4, 2);
        host.drag(1, 4, 2, 4, 3, 4, 4, 4);
        syncDone(host);

        // A second install: a fresh profile on a device that has no account signed in.
        STUserDataManager.editor.clear().commit();
        GameHost.setStatic(GoogleSignIn.class, "lastAccount", null);
        host = SignInTest.startAndSolveLevel1();
        Level level2 = host.game().epics.get(0).packs.get(0).levels.get(1);
        // Level 2 must be unsolved before sign-in, so the checks below can only pass through the
        // cloud restore.
        assertFalse(level2.complete);
        signInWithCloudSave(host, "cloud@example.com");
        host.frames(20);
        assertTrue(level2.complete);
        // The restore must reach the game's level object, the stored key and the menu button,
        // whose 4 is the state a completed level button shows.
        assertTrue(STUserDataManager.loadBoolean("lvl-complete1-1-2", false));
        assertEquals(4, ((CCButton) STUIManager.getScreen("LevelMenu-01-01").getElement("LevelButton-02")).state);
    }

    @Test
    public void aBoughtNoAdsSurvivesANewerCloudSaveWithoutIt() throws Exception {
        GameHost.newDevice();
        GameHost host = SignInTest.startAndSolveLevel1();
        host.tap(890, 360);
        // The purchase is completed by the billing client from the test, so the no-ads flag is set
        // before any cloud save exists.
        host.activity.billingClient.completePurchase("mixnconnect_no_ads");
        host.frames(5);
        assertTrue(STUserDataManager.mixnconnect_no_ads.value);

        // Signing in without accepting the dialog yet leaves time to place the other device's save
        // first.
        SignInTest.signIn(host, "noads@example.com");
        // Another device of the account saved a newer version that holds no-ads as false.
        NSUbiquitousKeyValueStore other = new NSUbiquitousKeyValueStore("other", null, false);
        // Version 7 makes the other save newer than this device's.
        other.setLong(7, "version");
        other.setBool(false, "mixnconnect_no_ads");
        SnapshotsClient snapshots = Games.getSnapshotsClient(host.activity, host.activity.googleSignInAccount);
        // snapshotName is private, and reading it from the other store puts its save under the
        // name this device's sync opens.
        java.lang.reflect.Field name = NSUbiquitousKeyValueStore.class.getDeclaredField("snapshotName");
        name.setAccessible(true);
        Snapshot saved = Tasks.await(snapshots.open((String) name.get(other), true)).getData();
        saved.getSnapshotContents().writeBytes(other.getStoreData()._buffer.array());
        // The progress value carries the version 7 and the description records no-ads as false.
        snapshots.commitAndClose(saved, new SnapshotMetadataChange.Builder().setDescription("other-device:false").setProgressValue(7).build());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(1);
        syncDone(host);

        // The bought no-ads must remain true both in user data and in the default store after the
        // newer save without it is merged.
        assertTrue(STUserDataManager.mixnconnect_no_ads.value);
        assertTrue(NSUbiquitousKeyValueStore.defaultStore().boolForKey("mixnconnect_no_ads"));
    }

    @Test
    public void aSubmittedSaveStaysSubmittedOverRestarts() throws Exception {
        GameHost.newDevice();
        GameHost host = SignInTest.startAndSolveLevel1();
        SignInTest.signIn(host, "restart@example.com");
        // Another device of the account saved the same progress, so the sync keeps it as submitted.
        NSUbiquitousKeyValueStore store = NSUbiquitousKeyValueStore.defaultStore();
        SnapshotsClient snapshots = Games.getSnapshotsClient(host.activity, host.activity.googleSignInAccount);
        java.lang.reflect.Field name = NSUbiquitousKeyValueStore.class.getDeclaredField("snapshotName");
        name.setAccessible(true);
        Snapshot saved = Tasks.await(snapshots.open((String) name.get(store), true)).getData();
        // Writing this device's own store bytes with its own version gives the cloud a save that
        // matches the local progress exactly.
        saved.getSnapshotContents().writeBytes(store.getStoreData()._buffer.array());
        snapshots.commitAndClose(saved, new SnapshotMetadataChange.Builder().setDescription("other-device:false").setProgressValue(store.getVersion()).build());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(1);
        syncDone(host);
        // After the sync the store is marked as submitted.
        assertTrue(NSUbiquitousKeyValueStore.defaultStore().submitted);

        // Two later starts on this device without the account signed in.
        GameHost.newDevice();
        GameHost.start(false).frames(10);
        // Creating the default store during the first restart lets the second restart load what
        // that store left in the preferences.
        NSUbiquitousKeyValueStore.defaultStore();
        GameHost.start(false).frames(10);
        // The submitted flag must survive both signed-out restarts.
        assertTrue(NSUbiquitousKeyValueStore.defaultStore().submitted);
    }

    @Test
    public void aCutShortCompressedCloudSaveEndsTheSync() throws Exception {
        GameHost.newDevice();
        GameHost host = SignInTest.startAndSolveLevel1();
        SignInTest.signIn(host, "cut@example.com");
        // Another device's newer save, deflated, of which only the first half reached the server.
        NSUbiquitousKeyValueStore other = new NSUbiquitousKeyValueStore("other", null, false);
        other.setLong(7, "version");
        // The other device's save marks level 2 of the first pack as done, so a completed merge
        // would show.
        other.setBool(true, "lvl-complete1-1-2");
        Deflater deflater = new Deflater();
        deflater.setInput(other.getStoreData()._buffer.array());
        deflater.finish();
        byte[] packed = new byte[1024];
        // size is the length of the whole compressed stream inside the 1024-byte buffer.
        int size = deflater.deflate(packed);
        SnapshotsClient snapshots = Games.getSnapshotsClient(host.activity, host.activity.googleSignInAccount);
        java.lang.reflect.Field name = NSUbiquitousKeyValueStore.class.getDeclaredField("snapshotName");
        name.setAccessible(true);
        Snapshot saved = Tasks.await(snapshots.open((String) name.get(other), true)).getData();
        // Only the first half of the compressed bytes is stored, so the data cannot be inflated
        // completely.
        saved.getSnapshotContents().writeBytes(Arrays.copyOf(packed, size / 2));
        snapshots.commitAndClose(saved, new SnapshotMetadataChange.Builder().setDescription("other-device:true").setProgressValue(7).build());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.frames(1);
        // syncDone fails if the syncing flag never drops, so this checks that the broken save ends
        // the sync.
        syncDone(host);

        // The local level 1 completion must still be there after the broken save.
        assertTrue(host.game().epics.get(0).packs.get(0).levels.get(0).complete);
    }
}
