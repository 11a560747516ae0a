// Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics, not served here): the
// members the app calls. It keeps what it is given in memory instead of sending it to Google.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /** Screen names set, then event names logged, in order. */
    public final List<String> screens = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        screens.add(screenName);
    }

    /**
     * The params are dropped here, while Firebase logs them with the event.
     */
    public void logEvent(String name, Bundle params) {
        events.add(name);
    }
}
