/*
 * Checks the attribute names of every event. isSuitableForValidation accepts any name, and isValid
 * walks the top-level keys and stops at the first failure. The map overload can also be called on
 * its own, for a map not yet in an event.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

import java.util.Map;

/**
 * Drops an event with an attribute name that is empty, contains whitespace or is longer than 100
 * characters. The limit is not given by the code. The "_super" key, under which super attributes
 * are attached before validation, passes.
 */
public final class EventAttributeKeyRule implements EventValidator {

    private static final int MAX_LENGTH = 100;

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        return isValid(event.getAttributes());
    }

    /**
     * @param attributes Attributes to check; null passes.
     * @return Invalid at the first attribute name that fails.
     */
    public ValidatorResult isValid(final Map<String, Object> attributes) {
        if (attributes == null) {
            return ValidatorResult.valid();
        }

        // Only top-level keys are checked; keys inside nested maps, such as the swipe points, are
        // not. Which failing key is reported first depends on the map's iteration order.
        for (final String key : attributes.keySet()) {
            if (key == null || key.isEmpty()) {
                return ValidatorResult.invalid("Event attribute name should not be empty");
            }

            // Length is checked before whitespace, so a 101-character key with a space is reported
            // as too long.
            if (key.length() > MAX_LENGTH) {
                return ValidatorResult.invalid("Event attribute name should not be longer than " + MAX_LENGTH + ": " + key);
            }

            for (int i = 0; i < key.length(); i++) {
                if (Character.isWhitespace(key.charAt(i))) {
                    return ValidatorResult.invalid("Event attribute name should not contain whitespace: " + key);
                }
            }
        }

        return ValidatorResult.valid();
    }
}
