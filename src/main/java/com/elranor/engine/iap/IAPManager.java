/*
 * Queues in-app billing transactions and runs them one at a time, connecting the billing client on
 * demand while work is waiting. The caller's frame tick drives update, which acts at most about
 * once per second: if billing is not ready it starts a connection, otherwise it drops a finished
 * head transaction and executes the next idle head. StartConnection posts startConnection to the
 * UI thread, and its listener sets the shared static flags iapIsReady, connecting and enabled. New
 * transactions are appended on the UI thread by addNewTransationUI.
 */
package com.elranor.engine.iap;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.elranor.engine.app.ActivityRunnable;
import com.elranor.engine.app.STMainActivity;
import com.elranor.engine.debug.D;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IAPManager {

    /**
     * The UI thread appends and the update caller reads and removes, so the list is synchronized;
     * only the head entry is ever executed.
     */
    public static List<IAPTransaction> transactions = Collections.synchronizedList(new ArrayList<IAPTransaction>());
    public static boolean iapIsReady = false;
    public static boolean connecting = false;
    public static boolean enabled = false;
    /**
     * Seconds accumulated since the last processing tick, reset to 0 when a tick acts.
     */
    public static float updateFrequency = 0;

    public static void update(float delta) {
        // enabled is only set true by a successful connection, so StartConnection must be called
        // once from outside before update processes anything.
        if (!enabled)
            return;
        updateFrequency += delta;
        // Time keeps accumulating while the queue is empty, so the first transaction after a long
        // idle spell is handled on the very next tick.
        if (transactions.size() > 0 && updateFrequency > 1.0f) {
            updateFrequency = 0;
            // While billing is down this tick only tries to reconnect; the connecting flag stops a
            // second attempt from starting while one is pending.
            if (!iapIsReady) {
                if (!connecting)
                    StartConnection();
                return;
            }
            // A finished head is removed and the next one started in the same tick; a head that is
            // busy but not finished blocks everything behind it.
            if (transactions.get(0).finished)
                transactions.remove(0);
            if (transactions.size() > 0 && !transactions.get(0).busy)
                transactions.get(0).execute(STMainActivity.instance);
        }
    }

    public static void StartConnection() {
        if (connecting)
            return;
        connecting = true;
        STMainActivity.onUiThread(new ActivityRunnable() {
            @Override
            public void run() {
                STMainActivity.instance.billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult billingResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            enabled = true;
                            iapIsReady = true;
                            D.error("+++iAp is ready");
                        } else {
                            D.error("---iAp is NOT ready " + billingResult.getResponseCode() + ", " + billingResult.getDebugMessage());
                            iapIsReady = false;
                            // Only BILLING_UNAVAILABLE disables the manager; other error codes
                            // leave enabled unchanged, so if it is still true, update retries the
                            // connection on a later tick.
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE)
                                enabled = false;
                        }
                        // Cleared on both outcomes so a later StartConnection call can try again.
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        // After a disconnect, update reconnects on its next tick as long as
                        // enabled is set and transactions are waiting.
                        iapIsReady = false;
                        D.error("***iAp disconnected");
                        connecting = false;
                    }
                });
            }
        });
    }

    /**
     * The add is posted to the UI thread, so the transaction may not be in the queue yet when this
     * method returns.
     */
    public static void addNewTransationUI(final IAPTransaction transaction) {
        STMainActivity.onUiThread(new ActivityRunnable() {
            @Override
            public void run() {
                transactions.add(transaction);
            }
        });
    }
}
