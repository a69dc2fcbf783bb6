/*
 * Turns three dispatch calls into Request constants pushed through a single SubscriptionManager.
 * The class keeps no state beyond its subscriptions, so what each request actually does is decided
 * entirely by the subscriber.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

/**
 * Passes the core's dispatch requests on to the APM client, which subscribes in its constructor.
 * The core thereby triggers APM dispatching without depending on the APM client.
 */
public class ApmDispatchManager {

    /**
     * The kinds of dispatch the core can request.
     */
    public enum Request {
        /**
         * Each constant is emitted by exactly one of the request methods below.
         */
        REQUEST_DISPATCH,
        REQUEST_HEURISTIC_DISPATCH,
        REQUEST_SOFT_IMMEDIATE_DISPATCH
    }

    /**
     * Typed on Request, so one subscription receives all three kinds and must tell them apart by
     * value.
     */
    private final SubscriptionManager<Request> requestSubscriptions = new SubscriptionManager<>();

    /**
     * Requests an immediate dispatch.
     */
    public void dispatch() {
        requestSubscriptions.notifySubscribers(Request.REQUEST_DISPATCH);
    }

    /**
     * Requests a dispatch if enough records are waiting.
     */
    public void heuristicCheckForDispatch() {
        requestSubscriptions.notifySubscribers(Request.REQUEST_HEURISTIC_DISPATCH);
    }

    /**
     * Requests a dispatch of whatever records are waiting.
     */
    public void softImmediateDispatch() {
        requestSubscriptions.notifySubscribers(Request.REQUEST_SOFT_IMMEDIATE_DISPATCH);
    }

    /**
     * @param subscriber Receives every later request.
     */
    public void subscribeToRequests(final Subscriber<Request> subscriber) {
        requestSubscriptions.subscribe(subscriber);
    }
}
