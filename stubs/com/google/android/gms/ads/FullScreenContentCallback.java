/*
 * Stand-in for the Google Mobile Ads SDK (AdMob), which no registry here serves. An interstitial
 * loads at once, with nothing to show; once shown it closes on the next turn of the main looper
 * and says so through its FullScreenContentCallback.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
