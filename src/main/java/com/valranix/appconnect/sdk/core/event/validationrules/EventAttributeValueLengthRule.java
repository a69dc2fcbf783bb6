/*
 * Shortens over-long text values in place, in the event's own attribute map, and reports the event
 * as modified instead of dropping it.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

import java.util.Map;

/**
 * Cuts text attribute values longer than 1024 characters to their first 1024 characters, the same
 * limit super attributes have. The event is kept.
 */
public final class EventAttributeValueLengthRule implements EventValidator {

    private static final int MAX_LENGTH = 1024;

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final Map<String, Object> attributes = event.getAttributes();

        if (attributes == null) {
            return ValidatorResult.valid();
        }

        boolean modified = false;
        // setValue changes entries without adding or removing keys, which is allowed during
        // iteration; the map must support setValue on its entries.
        for (final Map.Entry<String, Object> entry : attributes.entrySet()) {
            // Only top-level String values are cut: a 1500-character value becomes its first 1024
            // characters, and a 1024-character one is left alone.
            if (entry.getValue() instanceof String && ((String) entry.getValue()).length() > MAX_LENGTH) {
                entry.setValue(((String) entry.getValue()).substring(0, MAX_LENGTH));
                modified = true;
            }
        }

        return modified
                ? ValidatorResult.modified("Event Attribute value exceeds the maximum allowed limit 1024")
                : ValidatorResult.valid();
    }
}
