/*
 * Stand-in for the Google Play Billing Library, which no registry here serves. It keeps the
 * purchases of this device's store account in memory. It answers unpaid: launchBillingFlow never
 * charges, and a purchase exists only when a test calls BillingClient.completePurchase.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
    SkuDetails skuDetails;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final BillingFlowParams params = new BillingFlowParams();

        public Builder setSkuDetails(SkuDetails skuDetails) {
            params.skuDetails = skuDetails;
            return this;
        }

        public BillingFlowParams build() {
            return params;
        }
    }
}
