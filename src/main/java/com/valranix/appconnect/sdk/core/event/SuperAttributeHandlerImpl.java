/*
 * Keeps a capped set of super attributes in a shared SuperAttributeContainer, and this handler
 * only guards the writes. Each typed set overload first checks the five-key limit, then runs the
 * key and value through EventAttributeKeyRule, and only then stores the pair. Rejected input is
 * dropped without throwing. Reads and removals pass straight to the container.
 */
package com.valranix.appconnect.sdk.core.event;

import android.annotation.SuppressLint;

import com.valranix.appconnect.sdk.core.event.validationrules.EventAttributeKeyRule;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

class SuperAttributeHandlerImpl implements SuperAttributeHandler {
    private final Logger logger;
    /**
     * Holds the actual attributes; this class keeps no state of its own, so the limit is always
     * judged against the container's current contents.
     */
    private final SuperAttributeContainer attributeContainer;

    SuperAttributeHandlerImpl(SuperAttributeContainer container, Logger logger) {
        this.attributeContainer = container;
        this.logger = logger;
    }

    /**
     * Returns true only when the key is new and the container already holds five or more
     * attributes, logging the rejection.
     */
    private boolean isThresholdExceeded(final String key) {
        // Overwriting an existing key never counts against the limit. With keys a to e stored,
        // set("a", ...) still succeeds.
        if (attributeContainer.contains(key)) {
            return false;
        }

        // With keys a to e stored, set("f", ...) finds size 5 >= 5 and is rejected.
        final boolean exceeded = attributeContainer.getAllSuperAttributes().size() >= 5;
        if (exceeded) {
            logger.error("Super attribute threshold (5) exceeded, could not add super attribute with key: " + key);
        }

        return exceeded;
    }

    @Override
    public void clear(final String key) {
        // A false result from the container is only logged as a missing key; nothing is thrown.
        if (!attributeContainer.clearSuperAttribute(key)) {
            logger.error("Super attribute with the given key not found. key: " + key);
        }
    }

    @Override
    public Map<String, Object> getAll() {
        return attributeContainer.getAllSuperAttributes();
    }

    @Override
    public void set(String key, String value) {
        // The limit is checked before validity, so a full container reports the threshold error
        // even for a key the rule would reject.
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        // Validation ran on the full value, so truncation happens afterwards. A 1500-character
        // string is logged and stored as its first 1024 characters rather than rejected.
        if (value.length() > 1024) {
            logger.error("Event Attribute value exceeds the maximum allowed limit 1024");
            value = value.substring(0, 1024);
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @SuppressWarnings("nullness")
    @SuppressLint("VisibleForTests")
    private static boolean isInvalidValue(final Object value, final String key) {
        // The rule validates a map of attributes, so the single pair is wrapped in a one-entry map
        // to reuse it.
        final HashMap<String, Object> attributes = new HashMap<>();
        attributes.put(key, value);
        return new EventAttributeKeyRule().isValid(attributes)
                .isInvalid();
    }

    /**
     * The numeric, boolean and Date overloads follow the same limit-then-rule order but apply no
     * length cap.
     */
    @Override
    public void set(String key, int value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @Override
    public void set(String key, double value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @Override
    public void set(String key, long value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @Override
    public void set(String key, float value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @Override
    public void set(String key, boolean value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }

    @Override
    public void set(String key, Date value) {
        if (isThresholdExceeded(key)) {
            return;
        }

        if (isInvalidValue(value, key)) {
            return;
        }

        attributeContainer.setSuperAttribute(key, value);
    }
}
