/*
 * Robolectric tests of user data kept in the activity's private preferences through
 * STUserDataManager's static sharedPref and editor. Before each test these statics are pointed at
 * a fresh activity's preferences, which every data object and the profile methods then read and
 * write. One test checks that tags match whole, space-separated words. The other round-trips
 * preferences through serialize and restoreFromString, then feeds input that is not a valid
 * profile and expects the stored values to stay as they were.
 */
package com.elranor.engine.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.elranor.engine.app.STMainActivity;
import com.elranor.games.mixnconnect.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Tags of user data objects and the profile string that carries all stored preferences. */
@RunWith(RobolectricTestRunner.class)
public class STUserDataTest {
    @Before
    public void preferences() {
        STMainActivity.instance = Robolectric.buildActivity(MainActivity.class).get();
        // Data objects save through these statics, so they must be set before any object below is
        // made.
        STUserDataManager.sharedPref = STMainActivity.instance.getPreferences(Context.MODE_PRIVATE);
        STUserDataManager.editor = STUserDataManager.sharedPref.edit();
    }

    @Test
    public void tagsAreWholeWords() {
        STUserDataBoolean data = new STUserDataBoolean(90001, "tagged", false, false);
        data.setTag("cab", true);
        // "ab" sits inside "cab" but is not a whole tag, so it must not count.
        assertFalse(data.isTagged("ab"));
        data.appendTag("ab", true);
        assertTrue(data.isTagged("ab"));
        // Removing "ab" has to leave "cab" untouched even though it contains those letters.
        data.removeTag("ab", true);
        assertEquals("cab", data.tag);

        data.setTag("a.c level+1", true);
        data.removeTag("level+1", true);
        // The expected "a.c" shows that the dot and the plus are matched as written.
        assertEquals("a.c", data.tag);
    }

    @Test
    public void aProfileIsRestoredWholeAndABadOneChangesNothing() {
        // Non-ASCII characters over a long run test that the profile keeps multi-byte text intact.
        String name = "Zoë €€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€€";
        STUserDataManager.editor.putString("14", name).putInt("UD7", 3).commit();
        String profile = STUserDataManager.serialize(true, true);
        // Clearing the preferences first means the value read back can only have come from the
        // restore.
        STUserDataManager.editor.clear().commit();
        STUserDataManager.restoreFromString(profile, false, true);
        assertEquals(name, STUserDataManager.sharedPref.getString("14", null));

        // Valid Base64 whose bytes are not gzip data, followed by a string that is not Base64 at
        // all; neither may change the stored values.
        STUserDataManager.restoreFromString(Base64.encodeToString("no gzip".getBytes(), Base64.DEFAULT), false, true);
        STUserDataManager.restoreFromString("corrupted", false, true);
        // Pending edits are committed before reading, so anything a failed restore wrote would
        // show in the checks.
        STUserDataManager.commitNow();
        assertEquals(3, STUserDataManager.sharedPref.getInt("UD7", 0));
        assertEquals(name, STUserDataManager.sharedPref.getString("14", null));
    }
}
