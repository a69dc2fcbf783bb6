/*
 * Broadcasts each value to every subscriber on the calling thread, and builds callbacks that feed
 * completed results into that broadcast. Subscribing twice adds the subscriber twice.
 */
package com.valranix.appconnect.sdk.util.subscription;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps a list of subscribers and publishes values to all of them, in subscription order. Safe to
 * use from several threads.
 *
 * @param <T> type of the published values
 */
public class SubscriptionManager<T> {

    /**
     * The copy-on-write list means notifySubscribers walks a snapshot, so subscribers added or
     * removed during a broadcast take effect from the next one.
     */
    private final List<Subscriber<T>> subscribers = new CopyOnWriteArrayList<>();

    public void subscribe(final Subscriber<T> subscriber) {
        subscribers.add(subscriber);
    }

    public void unSubscribe(final Subscriber<T> subscriber) {
        // remove drops only the first occurrence, so a subscriber added twice still hears values
        // after one unSubscribe.
        subscribers.remove(subscriber);
    }

    public boolean hasSubscriptionFor(final Subscriber<T> subscriber) {
        return subscribers.contains(subscriber);
    }

    public boolean hasActiveSubscriptions() {
        return !subscribers.isEmpty();
    }

    /**
     * Publishes the given value to every current subscriber.
     */
    public void notifySubscribers(final T data) {
        for (Subscriber<T> subscriber : subscribers) {
            subscriber.onNext(data);
        }
    }

    /**
     * Creates a callback that publishes each element of the list it completes with; a null list
     * publishes nothing.
     */
    public Callback<List<T>> createListNotifierCallback() {
        // Each element is published as its own value, e.g. [a, b] gives two broadcasts. Null
        // elements inside the list are published too.
        return items -> {
            if (items == null) {
                return;
            }
            for (T item : items) {
                notifySubscribers(item);
            }
        };
    }

    /**
     * Creates a callback that publishes the value it completes with, unless that value is null.
     */
    public Callback<T> createNullSafeNotifierCallback() {
        return item -> {
            // Unlike the list callback, a null result is dropped here instead of being published.
            if (item != null) {
                notifySubscribers(item);
            }
        };
    }
}
