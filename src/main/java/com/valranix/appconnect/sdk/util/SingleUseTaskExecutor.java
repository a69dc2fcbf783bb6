/*
 * Runs every task on its own newly started thread, so tasks may overlap.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Runs each task on a new thread of its own.
 */
public final class SingleUseTaskExecutor implements TaskExecutor {

    @Override
    public void run(final Runnable task) {
        new Thread(task).start();
    }
}
