/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
    private final String sku;

    PurchaseHistoryRecord(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
