// Stand-in for the Play-services measurement client on the device. Work queued through e runs in
// order on one thread of its own; what it is given is kept in memory and answers its getters;
// nothing is sent anywhere.
package com.google.android.gms.internal.measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class g0_2 {
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    /** The clock. */
    public final Object b = new Object();
    /** Counts the event ids made without an answer. */
    public long f;
    public final List<Bundle> events = new ArrayList<>();
    public final Bundle defaultParameters = new Bundle();
    public final Map<String, Object> userProperties = new HashMap<>();
    public final List<Bundle> conditionalUserProperties = new ArrayList<>();
    public volatile String userId;
    public volatile String sessionTimeout;
    public volatile String appInstanceId;
    public volatile String gmpAppId;
    public volatile String screenName;
    public volatile String screenClass;
    public volatile Long eventId;
    public int maxUserProperties = 25;

    public void e(Runnable work) {
        queue.execute(work);
    }

    /** The most user properties an origin may set. */
    public int a(String origin) {
        return maxUserProperties;
    }

    /** The conditional user properties whose name starts with the prefix. */
    public synchronized List<Bundle> c(String origin, String prefix) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle property : conditionalUserProperties)
            if (prefix == null || property.getString("name", "").startsWith(prefix))
                found.add(property);
        return found;
    }

    /** The user properties whose name starts with the prefix; internal ones (starting "_") only when asked. */
    public synchronized Map<String, Object> d(String origin, String prefix, boolean includeInternal) {
        Map<String, Object> found = new HashMap<>();
        for (Map.Entry<String, Object> property : userProperties.entrySet())
            if ((prefix == null || property.getKey().startsWith(prefix)) && (includeInternal || !property.getKey().startsWith("_")))
                found.put(property.getKey(), property.getValue());
        return found;
    }

    synchronized void logEvent(String origin, String name, Bundle parameters, boolean withTimestamp) {
        Bundle event = new Bundle(defaultParameters);
        if (parameters != null)
            event.putAll(parameters);
        event.putString("origin", origin);
        event.putString("name", name);
        if (withTimestamp)
            event.putLong("timestamp", System.currentTimeMillis());
        events.add(event);
    }
}
