/*
 * Combines a volatile value with two subscriber lists: a SubscriptionManager for every write and a
 * SelectiveSubscriptionManager keyed by selection. setValue stores the value first and then
 * notifies on the calling thread, so a subscriber that calls getValue sees the new value.
 */
package com.valranix.appconnect.sdk.util.subscription;

import java.util.List;

/**
 * Holds a value and publishes every write to its subscribers. Each write carries a selection key
 * (the default one when none is given). A subscriber registered without selections hears every
 * write; a subscriber registered with selections hears only the writes made with one of its keys.
 * Subscribing does not deliver the current value.
 *
 * @param <V> value type
 * @param <K> selection key type
 */
public class SelectiveObservableField<V, K> {

    /**
     * This is the selection the one-argument setValue uses, so selective subscribers listing it
     * hear those writes.
     */
    private final K defaultSelection;

    private final SubscriptionManager<V> allChangesSubscribers = new SubscriptionManager<>();

    private final SelectiveSubscriptionManager<Subscriber<V>, V, K> selectiveSubscribers =
            new SelectiveSubscriptionManager<>();

    /**
     * volatile makes each write visible to getValue on other threads without locking.
     */
    private volatile V value;

    public SelectiveObservableField(final K defaultSelection, final V initialValue) {
        this.defaultSelection = defaultSelection;
        this.value = initialValue;
    }

    public V getValue() {
        return value;
    }

    /**
     * Writes the value under the default selection.
     */
    public void setValue(final V newValue) {
        setValue(newValue, defaultSelection);
    }

    /**
     * Writes the value, then notifies the subscribers of every change and those registered for the
     * given selection.
     */
    public void setValue(final V newValue, final K selection) {
        value = newValue;
        // Subscribers to all changes go first, then the selective ones. A subscriber registered
        // both ways hears a matching write twice, e.g. subscribe(s) plus subscribe(s, [k])
        // followed by setValue(v, k).
        allChangesSubscribers.notifySubscribers(newValue);
        selectiveSubscribers.notifySubscribers(selection, newValue);
    }

    /**
     * Same as {@link #subscribeToAllChanges(Subscriber)}.
     */
    public void subscribe(final Subscriber<V> subscriber) {
        subscribeToAllChanges(subscriber);
    }

    /**
     * Registers the subscriber only for writes made with one of the given selections.
     */
    public void subscribe(final Subscriber<V> subscriber, final List<K> selections) {
        // An empty selection list registers a subscriber that never hears any write.
        selectiveSubscribers.subscribe(subscriber, selections);
    }

    public void subscribeToAllChanges(final Subscriber<V> subscriber) {
        allChangesSubscribers.subscribe(subscriber);
    }

    /**
     * Removes the subscriber, whichever way it was registered.
     */
    public void unsubscribe(final Subscriber<V> subscriber) {
        // Both removals are always attempted, so the call works whether the subscriber was
        // registered once, twice or not at all.
        allChangesSubscribers.unSubscribe(subscriber);
        selectiveSubscribers.unsubscribe(subscriber);
    }
}
