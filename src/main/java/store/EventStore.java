/*
 * Pairs the given service provider with a new, empty HashMap of entries created for each instance.
 */
package store;

import android.content.Context;

import java.util.HashMap;

import service.ServiceProvider;

public final class EventStore {
    public final ServiceProvider service;
    public final HashMap entries;

    public EventStore(Context context, ServiceProvider service) {
        this.entries = new HashMap();
        this.service = service;
    }
}
