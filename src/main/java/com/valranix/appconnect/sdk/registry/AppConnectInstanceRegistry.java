package com.valranix.appconnect.sdk.registry;

import com.valranix.appconnect.sdk.AppConnect;

import java.util.ArrayList;
import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK instances built in this process, by instance id. Background entry points (workers,
 * receivers, push services) find their instance here. Safe to use from several threads.
 */
public final class AppConnectInstanceRegistry {

    private static final AppConnectInstanceRegistry REGISTRY = new AppConnectInstanceRegistry();

    private final ConcurrentHashMap<String, AppConnect> instances = new ConcurrentHashMap<>();

    private AppConnectInstanceRegistry() {
    }

    public static AppConnectInstanceRegistry getRegistry() {
        return REGISTRY;
    }

    /**
     * Registers the instance under its id, replacing one built earlier with the same id.
     */
    public void put(final String instanceId, final AppConnect instance) {
        instances.put(instanceId, instance);
    }

    /**
     * @return the instance with the given id, or null when there is none (or the id is null)
     */
    public AppConnect get(final String instanceId) {
        return instanceId == null ? null : instances.get(instanceId);
    }

    /**
     * @return a snapshot of every registered instance
     */
    public Collection<AppConnect> getAll() {
        return new ArrayList<>(instances.values());
    }
}
