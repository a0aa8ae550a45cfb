/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
