/*
 * Wraps a DAO class so DatabaseHandlerImpl can pick the executor kept for that class; it holds
 * nothing else.
 */
package com.valranix.appconnect.sdk.db;

/**
 * Names the DAO a data layer works with. Queries of the same DAO type run one after another on
 * their own executor.
 */
public final class DaoTypeReference<T> {

    private final Class<T> type;

    public DaoTypeReference(final Class<T> type) {
        this.type = type;
    }

    public Class<T> getType() {
        return type;
    }
}
