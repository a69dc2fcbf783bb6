package com.valranix.appconnect.sdk.db;

/**
 * Runs the queries of the data layers off the calling thread.
 */
public interface DatabaseHandler {

    /**
     * Runs the query on the executor of the DAO type, after the queries handed in before it.
     */
    void handle(DaoTypeReference<?> daoType, QueryRunnable<?> query);
}
