package com.valranix.appconnect.sdk.core.event;

/**
 * This interface is responsible from firing data dispatch signals in different modes to its implementations.
 */
public interface AppConnectDataDispatcher {
    /**
     * Signals "heuristic check" mode. It fetches the top
     * MAX_BATCH_SIZE number of data from database, check if it reaches
     * the MIN_BATCH_SIZE limit and upon success enqueue a
     * background job. This job will eventually initiate
     * data dispatch process.
     */
    void heuristicCheckForDispatch();

    /**
     * Signals "Soft immediate" mode. It fetches the top MAX_BATCH_SIZE number of data and
     * enqueues a background job if the database is not empty. This job will eventually initiate
     * data dispatch process.
     */
    void softImmediateDispatch();

    /**
     * Signals "Hard immediate" mode. It enqueues a background job to initiate data dispatch process immediately.
     */
    void tryDispatchImmediately();

}
