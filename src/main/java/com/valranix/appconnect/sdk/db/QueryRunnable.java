/*
 * Wraps one query so it can run either directly through runSync or as a Runnable, where run calls
 * runSync and then hands the result to the callback if there is one. Subclasses supply query. They
 * may override getOnFailedResult to give callers a definite value, such as FALSE, on failure.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.Callback;

/**
 * One database operation. Run on an executor, it passes its result to the callback on the
 * executor's thread; runSync returns the result to the calling thread instead. A failing query
 * gives the result of getOnFailedResult.
 */
public abstract class QueryRunnable<T> implements Runnable {

    private final DaoProvider daoProvider;

    private final Callback<T> callback;

    /**
     * @param callback receives the result when run; may be null.
     */
    protected QueryRunnable(final DaoProvider daoProvider, final Callback<T> callback) {
        this.daoProvider = daoProvider;
        this.callback = callback;
    }

    protected abstract T query(DaoProvider daoProvider);

    /**
     * @return the result reported when the query throws; null unless overridden.
     */
    protected T getOnFailedResult() {
        return null;
    }

    public T runSync() {
        try {
            return query(daoProvider);
        } catch (Exception e) {
            daoProvider.getLogger().error("Database query failed", e.toString());
            return getOnFailedResult();
        }
    }

    @Override
    public void run() {
        final T result = runSync();

        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
