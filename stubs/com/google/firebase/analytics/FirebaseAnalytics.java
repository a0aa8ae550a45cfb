/*
 * Stand-in for Firebase Analytics, which no registry here serves. It keeps the events that the
 * app logs, in order, and writes each to the log, instead of sending them to a server.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    /** The logged events, each as "name" followed by its parameters. */
    public final List<String> events = new ArrayList<String>();

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Takes any event name; Firebase drops invalid event names.
     */
    public void logEvent(String name, Bundle params) {
        String event = name;
        if (params != null) {
            for (String key : params.keySet()) {
                event += " " + key + "=" + params.get(key);
            }
        }
        synchronized (events) {
            events.add(event);
        }
        Log.i("FirebaseAnalytics", event);
    }
}
