package com.valranix.appconnect.sdk.util.subscription;

/**
 * Receives the values published by a subscription source.
 *
 * @param <T> type of the published values
 */
public interface Subscriber<T> {

    /**
     * Called for every value published to this subscriber.
     *
     * @param data published value, may be null
     */
    void onNext(T data);
}
