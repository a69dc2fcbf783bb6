/*
 * Routes collected events to subscribers by event name, delegating every call to one
 * SelectiveSubscriptionManager keyed by name strings. Subscribing registers a subscriber for a
 * list of names. Notifying passes the name and the event, so only subscribers of that name are
 * reached. Unsubscribing drops the subscriber from all of its names.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.util.subscription.SelectiveSubscriptionManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.List;

/**
 * {@link EventSubscriptionManager} that selects subscribers by event name.
 */
public final class AppConnectEventSubscriptionManager implements EventSubscriptionManager {

    /**
     * Holds every registration of this manager; no other state is kept here.
     */
    private final SelectiveSubscriptionManager<Subscriber<Event>, Event, String> subscriptions =
            new SelectiveSubscriptionManager<>();

    @Override
    public void notifySubscribers(final String eventName, final Event event) {
        subscriptions.notifySubscribers(eventName, event);
    }

    @Override
    public void subscribeToEvents(final Subscriber<Event> subscriber, final List<String> eventNames) {
        subscriptions.subscribe(subscriber, eventNames);
    }

    @Override
    public void unsubscribeFromEvents(final Subscriber<Event> subscriber) {
        subscriptions.unsubscribe(subscriber);
    }
}
