/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

public class Purchase {
    private final String sku;
    private final String purchaseToken;
    boolean acknowledged = false;

    Purchase(String sku, String purchaseToken) {
        this.sku = sku;
        this.purchaseToken = purchaseToken;
    }

    public String getSku() {
        return sku;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
