/*
 * Super attribute store backed by one insertion-ordered map. Every method is synchronized on the
 * instance, so reads and writes from several threads do not interleave.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the super attributes in memory for the lifetime of the process.
 */
public final class DefaultSuperAttributeContainer implements SuperAttributeContainer {

    private final Map<String, Object> superAttributes = new LinkedHashMap<>();

    @Override
    public synchronized boolean contains(final String key) {
        return superAttributes.containsKey(key);
    }

    /**
     * Returns a copy: events keep the map they are given while they wait to be stored.
     */
    @Override
    public synchronized Map<String, Object> getAllSuperAttributes() {
        return new LinkedHashMap<>(superAttributes);
    }

    @Override
    public synchronized boolean clearSuperAttribute(final String key) {
        // Checking the key, rather than the result of remove, lets a key mapped to null still
        // count as present and return true.
        if (!superAttributes.containsKey(key)) {
            return false;
        }

        superAttributes.remove(key);
        return true;
    }

    @Override
    public synchronized void setSuperAttribute(final String key, final Object value) {
        // Replacing an existing key keeps its original position in the order.
        superAttributes.put(key, value);
    }
}
