/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    /** The store account's purchases; like Play's own records they outlive the activity. */
    static final List<Purchase> owned = new ArrayList<Purchase>();

    private final PurchasesUpdatedListener listener;
    private boolean ready = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, whereas Play's library uses it to reach the store service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, whereas in Play's library it turns on support for pending purchases.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Connects at once and calls back before returning, with no store service, whereas Play's
     * library connects asynchronously.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    private BillingResult result(int okCode) {
        return ready ? new BillingResult(okCode, "") : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * Every requested sku gets details here, even unknown ones, whereas Play returns only products
     * it knows.
     */
    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<SkuDetails>();
        for (String sku : params.skus) {
            details.add(new SkuDetails(sku));
        }
        responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK), ready ? details : null);
    }

    /** No payment can be made here: the flow ends as if the player closed it unpaid. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult launched = result(BillingResponseCode.OK);
        if (launched.getResponseCode() == BillingResponseCode.OK) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "unpaid"), null);
        }
        return launched;
    }

    /** Test-only: the player pays for sku; the purchase is recorded and reported to the listener. */
    public Purchase completePurchase(String sku) {
        Purchase purchase = new Purchase(sku, "token-" + sku + "-" + owned.size());
        synchronized (owned) {
            owned.add(purchase);
        }
        List<Purchase> purchases = new ArrayList<Purchase>();
        purchases.add(purchase);
        listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""), purchases);
        return purchase;
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        synchronized (owned) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                    purchase.acknowledged = true;
                    code = BillingResponseCode.OK;
                }
            }
        }
        responseListener.onAcknowledgePurchaseResponse(result(code));
    }

    /**
     * skuType is ignored and every owned purchase is listed, whereas Play's library filters by
     * type.
     */
    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener responseListener) {
        List<PurchaseHistoryRecord> records = new ArrayList<PurchaseHistoryRecord>();
        synchronized (owned) {
            for (Purchase purchase : owned) {
                records.add(new PurchaseHistoryRecord(purchase.getSku()));
            }
        }
        responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), ready ? records : null);
    }
}
