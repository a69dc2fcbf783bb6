/*
 * Works as a one-way latch. subscribe either queues the subscriber or calls it right away, and
 * notifyAvailableAndClear sets the flag and drains the queue.
 */
package com.valranix.appconnect.sdk.util.subscription;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks a one-time "available" state. Subscribers that arrive before it are kept and told once
 * it is reached; a subscriber that arrives later is told at once. Safe to use from several
 * threads; subscribers are always called outside the lock.
 */
public class AvailabilitySubscriptionManager {

    private final List<Subscriber<Void>> waiting = new ArrayList<>();

    private boolean available;

    public void subscribe(final Subscriber<Void> subscriber) {
        // Only the flag check and the add are locked. When the flag is already set, the call below
        // runs after the lock has been released.
        synchronized (this) {
            if (!available) {
                waiting.add(subscriber);
                return;
            }
        }
        subscriber.onNext(null);
    }

    /**
     * Marks the state available and tells every waiting subscriber, then forgets them.
     */
    public void notifyAvailableAndClear() {
        final List<Subscriber<Void>> toNotify;
        synchronized (this) {
            available = true;
            // Copying and clearing under the lock means each subscriber is handled exactly once:
            // it is either copied here, or it subscribes later, sees the flag and is called
            // directly.
            toNotify = new ArrayList<>(waiting);
            waiting.clear();
        }
        // A second call finds the list empty and notifies no one.
        for (Subscriber<Void> subscriber : toNotify) {
            subscriber.onNext(null);
        }
    }

    /**
     * True until {@link #notifyAvailableAndClear()} is first called.
     */
    public synchronized boolean isUnavailable() {
        return !available;
    }
}
