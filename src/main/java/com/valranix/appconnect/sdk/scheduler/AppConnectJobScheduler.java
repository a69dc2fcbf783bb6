package com.valranix.appconnect.sdk.scheduler;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.UUID;

/**
 * Schedules the SDK's background jobs. One scheduler serves one SDK instance.
 */
public interface AppConnectJobScheduler {

    /**
     * Enqueues the job. The callback, which may be null, receives the id of the enqueued work, or
     * null when enqueueing failed.
     */
    void schedule(Job job, Callback<UUID> completionCallback);

    void cancelByTag(String tag);

    void cancelByUniqueName(String uniqueName);
}
