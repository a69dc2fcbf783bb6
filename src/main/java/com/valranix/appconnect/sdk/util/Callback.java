package com.valranix.appconnect.sdk.util;

/**
 * Receives the result of an operation that completes later.
 *
 * @param <T> result type
 */
public interface Callback<T> {

    /**
     * Called once the operation has completed.
     *
     * @param result the result, may be null
     */
    void onComplete(T result);
}
