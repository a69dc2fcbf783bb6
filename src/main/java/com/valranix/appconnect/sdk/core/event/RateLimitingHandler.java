package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Counts collected events and blocks collection once too many were collected within the tracking
 * period, until the blocking period has passed.
 */
public interface RateLimitingHandler {

    /**
     * Blocks when not yet blocked and the count within the tracking period has reached the limit.
     */
    void blockEventsIfNeeded();

    /**
     * Counts one event in the current hour, unless blocked.
     */
    void incrementCounterForCurrentEventBlock();

    /**
     * @param subscriber Notified with true when blocked and with false when unblocked.
     */
    void subscribeToStateChanges(Subscriber<Boolean> subscriber);

    /**
     * Lifts the block once the blocking period has passed.
     */
    void unblockEventsIfNeeded();
}
