/*
 * Hides how a Runnable gets scheduled, so callers don't pick threads.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Runs tasks.
 */
public interface TaskExecutor {

    void run(Runnable task);
}
