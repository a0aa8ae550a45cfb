/*
 * Stand-in for the AdColony SDK, which no registry here serves. A requested ad is filled at once,
 * with nothing to show; once shown it closes on the next turn of the main looper and says so.
 */
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {
    private final AdColonyInterstitialListener listener;

    AdColonyInterstitial(AdColonyInterstitialListener listener) {
        this.listener = listener;
    }

    public boolean show() {
        final AdColonyInterstitial ad = this;
        listener.onOpened(ad);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onClosed(ad);
            }
        });
        return true;
    }
}
