/*
 * Groups values under keys, with one LinkedHashSet per key. Duplicate values for a key are
 * dropped, and both keys and values keep the order they were first added in. Callers only ever get
 * read-only views.
 */
package com.valranix.appconnect.sdk.util;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Map from each key to a set of values, in insertion order.
 *
 * @param <K> key type
 * @param <V> value type
 */
public final class SetMap<K, V> {

    private final Map<K, Set<V>> map = new LinkedHashMap<>();

    /**
     * Adds the value to the key's set.
     */
    public void put(final K key, final V value) {
        Set<V> values = map.get(key);
        // A key's set is created on its first put and get never creates one, so a key only appears
        // after a value has been added for it.
        if (values == null) {
            values = new LinkedHashSet<>();
            map.put(key, values);
        }
        values.add(value);
    }

    public Set<K> getKeySet() {
        return Collections.unmodifiableSet(map.keySet());
    }

    /**
     * @return the key's values; empty when the key has none
     */
    public Set<V> get(final K key) {
        final Set<V> values = map.get(key);
        // A missing key gives an empty set instead of null. The view returned for an existing key
        // shows later puts to that key.
        return values == null ? Collections.<V>emptySet() : Collections.unmodifiableSet(values);
    }
}
