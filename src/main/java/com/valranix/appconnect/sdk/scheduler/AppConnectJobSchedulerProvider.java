/*
 * Lazily creates one WorkManagerJobScheduler per instance id and returns that same cached
 * scheduler on every later call for the id.
 */
package com.valranix.appconnect.sdk.scheduler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A {@link AppConnectJobSchedulerProvider} that provides a {@link AppConnectJobScheduler}.
 */

public final class AppConnectJobSchedulerProvider {

    /**
     * Entries are never removed, so each scheduler lives as long as the class does.
     */
    private static final Map<String, AppConnectJobScheduler> schedulersByInstanceId = new ConcurrentHashMap<>();

    private AppConnectJobSchedulerProvider() {
    }

    public static AppConnectJobScheduler getJobScheduler(final String instanceId) {
        if (schedulersByInstanceId.containsKey(instanceId)) {
            return schedulersByInstanceId.get(instanceId);
        }
        synchronized (AppConnectJobScheduler.class) {
            // Checked again under the lock so two threads racing on a new id cannot create two
            // schedulers.
            if (schedulersByInstanceId.containsKey(instanceId)) {
                return schedulersByInstanceId.get(instanceId);
            }
            final WorkManagerJobScheduler scheduler = new WorkManagerJobScheduler(instanceId);
            schedulersByInstanceId.put(instanceId, scheduler);
            return scheduler;
        }
    }

}
