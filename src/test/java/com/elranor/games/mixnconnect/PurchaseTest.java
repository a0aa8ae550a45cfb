/*
 * Drives a fresh install through level 1 into the main menu, taps the no-ads entry, and then
 * completes the store purchase through the activity's billing client. After the purchase the flag
 * must be set in memory, in shared preferences and in the key-value store, the button must be
 * locked and the purchase acknowledged. A reinstall is then imitated by clearing preferences, and
 * the flag must come back from the purchase history without a second purchase.
 */
package com.elranor.games.mixnconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.Purchase;
import com.elranor.engine.ui.STUIManager;
import com.elranor.engine.user.STUserDataManager;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.NSUbiquitousKeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class PurchaseTest {
    @Test
    public void noAdsIsGrantedOnlyWhenPaidAndRestoredFromThePurchaseHistory() {
        GameHost.newDevice();
        GameHost host = GameHost.start(false);
        host.frames(10);
        Game game = host.game();
        host.drag(1, 3, 2, 3, 3, 3);
        host.frames(5);
        host.tap(890, 1770);
        assertTrue(STUIManager.getInstance().activeScreens.contains(game.mainMenu));

        AdsTest.events().clear();
        host.tap(890, 360);
        // The tap only logs the usage event; the flag stays off until the billing client reports a
        // completed purchase.
        assertTrue(AdsTest.events().contains("usage action=noads_iap value=1"));
        assertFalse(STUserDataManager.mixnconnect_no_ads.value);
        assertFalse(game.mainMenu.getElement("NoAdsButton").isLocked());

        Purchase purchase = host.activity.billingClient.completePurchase("mixnconnect_no_ads");
        host.frames(2);
        assertTrue(STUserDataManager.mixnconnect_no_ads.value);
        assertTrue(STUserDataManager.sharedPref.getBoolean("UD20", false));
        assertTrue(NSUbiquitousKeyValueStore.defaultStore().boolForKey("mixnconnect_no_ads"));
        assertTrue(game.mainMenu.getElement("NoAdsButton").isLocked());
        assertTrue(purchase.isAcknowledged());

        // With experience raised to 5 and a level started from the menu, LastAdTime staying 0
        // shows that no ad time was recorded for a no-ads player.
        AdsTest.setExperience(host, 5);
        host.down(540, 960);
        host.up(540, 960);
        host.frames(20);
        assertTrue(STUIManager.getInstance().activeScreens.contains(game.uiScreen));
        assertEquals(0, STUserDataManager.LastAdTime.value, 0);

        // The app installed again on this store account.
        STUserDataManager.editor.clear().commit();
        // Right after the restart the flag is still false; it turns true only after the following
        // frames let the purchase history be read.
        host = GameHost.start(false);
        assertFalse(STUserDataManager.mixnconnect_no_ads.value);
        host.frames(30);
        assertTrue(STUserDataManager.mixnconnect_no_ads.value);
        assertTrue(host.game().mainMenu.getElement("NoAdsButton").isLocked());
    }
}
