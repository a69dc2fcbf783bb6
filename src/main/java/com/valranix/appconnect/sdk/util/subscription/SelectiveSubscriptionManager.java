/*
 * Keeps a list of registrations, each pairing a subscriber with its selection list, and scans them
 * in registration order when publishing. Registering the same subscriber again adds another
 * registration instead of merging the two.
 */
package com.valranix.appconnect.sdk.util.subscription;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Publishes values only to the subscribers registered for the selection a value is published
 * under. Safe to use from several threads.
 *
 * @param <S> subscriber type
 * @param <D> type of the published values
 * @param <K> selection key type
 */
public class SelectiveSubscriptionManager<S extends Subscriber<D>, D, K> {

    /**
     * The copy-on-write list lets notifySubscribers iterate a snapshot while other threads
     * subscribe or unsubscribe, without ConcurrentModificationException.
     */
    private final List<Registration<S, K>> registrations = new CopyOnWriteArrayList<>();

    /**
     * Registers the subscriber for the given selections. A subscriber registered again keeps all of
     * its selections.
     */
    public void subscribe(final S subscriber, final List<K> selections) {
        // The selections are copied, so later changes to the caller's list don't alter the
        // registration. A null list throws NullPointerException here.
        registrations.add(new Registration<>(subscriber, new ArrayList<>(selections)));
    }

    /**
     * Removes every registration of the given subscriber.
     */
    public void unsubscribe(final S subscriber) {
        // Matching uses equals, so every registration of an equal subscriber is removed.
        registrations.removeIf(registration -> registration.subscriber.equals(subscriber));
    }

    /**
     * Publishes the value to the subscribers registered for the selection, once each.
     */
    public void notifySubscribers(final K selection, final D data) {
        // This list removes duplicates across registrations. A subscriber registered for [a] and
        // again for [a, b] gets one call when publishing under a.
        final List<S> notified = new ArrayList<>();
        for (Registration<S, K> registration : registrations) {
            // contains uses equals, so a null selection matches only registrations that list null.
            if (registration.selections.contains(selection)
                    && !notified.contains(registration.subscriber)) {
                notified.add(registration.subscriber);
                registration.subscriber.onNext(data);
            }
        }
    }

    private static final class Registration<S, K> {
        final S subscriber;
        final List<K> selections;

        Registration(final S subscriber, final List<K> selections) {
            this.subscriber = subscriber;
            this.selections = selections;
        }
    }
}
