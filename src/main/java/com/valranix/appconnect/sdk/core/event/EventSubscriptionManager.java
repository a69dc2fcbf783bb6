package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.List;

/**
 * Delivers collected events to the subscribers registered for their event names.
 */
public interface EventSubscriptionManager {

    /**
     * Notifies the subscribers registered for the given event name.
     *
     * @param eventName Name of the event.
     * @param event     The event.
     */
    void notifySubscribers(String eventName, Event event);

    /**
     * @param subscriber Subscriber to be notified.
     * @param eventNames Names of the events the subscriber is notified of.
     */
    void subscribeToEvents(Subscriber<Event> subscriber, List<String> eventNames);

    /**
     * @param subscriber Subscriber to be removed from every event name.
     */
    void unsubscribeFromEvents(Subscriber<Event> subscriber);
}
