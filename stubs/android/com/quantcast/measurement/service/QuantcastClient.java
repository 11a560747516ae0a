// Stand-in for the Quantcast measurement SDK (com.quantcast.android.measurement, not served here):
// the members the app calls. It keeps the session state and events in memory.
package com.quantcast.measurement.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class QuantcastClient {

    public static final List<String> events = new ArrayList<>();
    private static boolean sessionActive;

    private QuantcastClient() {
    }

    public static void activityStart(Context context, String apiKey, String userId, String[] labels) {
        sessionActive = true;
    }

    public static void activityStop() {
        sessionActive = false;
    }

    public static void logEvent(String eventName) {
        if (sessionActive) {
            events.add(eventName);
        }
    }
}
