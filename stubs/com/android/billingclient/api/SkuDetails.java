/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }
}
