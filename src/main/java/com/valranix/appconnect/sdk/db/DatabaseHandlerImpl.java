/*
 * Forwards each query, unchanged, to the executor that AppConnectDatabase returns for the DAO
 * class named by the reference.
 */
package com.valranix.appconnect.sdk.db;

/**
 * Hands each query to the executor {@link AppConnectDatabase} keeps for its DAO type.
 */
final class DatabaseHandlerImpl implements DatabaseHandler {

    @Override
    public void handle(final DaoTypeReference<?> daoType, final QueryRunnable<?> query) {
        AppConnectDatabase.getThreadPoolExecutorFor(daoType.getType()).execute(query);
    }
}
