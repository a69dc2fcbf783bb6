/*
 * Serves as the executor kept for each DAO type, adding only failure logging to the standard
 * thread pool.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * A single worker thread over an unbounded queue. The thread ends after 60 units of the given time
 * unit without work and is started again by the next task. A task that throws is logged.
 */
final class DatabaseThreadPoolExecutorImpl extends ThreadPoolExecutor implements DatabaseThreadPoolExecutor {

    private static final long KEEP_ALIVE_TIME = 60;

    private final Logger logger;

    DatabaseThreadPoolExecutorImpl(final TimeUnit unit, final LinkedBlockingQueue<Runnable> queue, final Logger logger) {
        // Core size 0 with maximum 1: with no core threads, the pool starts a worker when a task
        // is queued and none is running, and the maximum of one keeps the tasks strictly serial.
        super(0, 1, KEEP_ALIVE_TIME, unit, queue);
        this.logger = logger;
    }

    @Override
    protected void afterExecute(final Runnable task, final Throwable throwable) {
        super.afterExecute(task, throwable);

        if (throwable != null) {
            logger.error("Database task failed", throwable);
        }
    }
}
