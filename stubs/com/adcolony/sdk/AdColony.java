/*
 * Stand-in for the AdColony SDK, which no registry here serves. A requested ad is filled at once,
 * with nothing to show; once shown it closes on the next turn of the main looper and says so.
 */
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class AdColony {
    private static String configuredZone;

    public static boolean configure(Activity activity, String appId, String zoneId) {
        // The app id is ignored here, while the AdColony SDK registers the app with it.
        configuredZone = zoneId;
        return true;
    }

    /** Fills the request for the configured zone, and for no other. */
    public static boolean requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener) {
        if (!zoneId.equals(configuredZone)) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial(listener));
            }
        });
        return true;
    }
}
