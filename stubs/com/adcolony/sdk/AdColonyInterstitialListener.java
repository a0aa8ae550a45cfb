/*
 * Stand-in for the AdColony SDK, which no registry here serves. A requested ad is filled at once,
 * with nothing to show; once shown it closes on the next turn of the main looper and says so.
 */
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {
    public abstract void onRequestFilled(AdColonyInterstitial ad);

    public void onOpened(AdColonyInterstitial ad) {
    }

    public void onClosed(AdColonyInterstitial ad) {
    }
}
