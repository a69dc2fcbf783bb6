package com.valranix.appconnect.sdk.util;

/**
 * Runs tasks after a delay.
 */
public interface DelayedTaskExecutor {

    /**
     * @param task        task to run
     * @param delayMillis delay before the task runs, in milliseconds
     */
    void run(Runnable task, long delayMillis);
}
