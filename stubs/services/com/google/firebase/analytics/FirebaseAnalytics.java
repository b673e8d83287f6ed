// Stand-in for Google's analytics service (a remote service reached through Play services on the
// device). It keeps the events and user properties it is given in memory, one instance per
// application, and sends nothing anywhere.
package com.google.firebase.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final Context application;
    public final List<String> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics(Context application) {
        this.application = application;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.application != application)
            instance = new FirebaseAnalytics(application);
        return instance;
    }

    /** Logs an event by name. */
    public synchronized void a(String event) {
        events.add(event);
    }

    public synchronized void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }
}
