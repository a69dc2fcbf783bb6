/*
 * Rejects any event, whatever its name, whose name is longer than MAX_LENGTH characters; a null
 * name passes this rule.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops an event whose name is longer than 100 characters. The limit is not given by the code.
 */
public final class EventNameMaxLengthRule implements EventValidator {

    private static final int MAX_LENGTH = 100;

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        // Applies to every event name.
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final String eventName = event.getEventName();

        // Length counts UTF-16 chars, so a 100-char name passes and a 101-char name is invalid.
        if (eventName != null && eventName.length() > MAX_LENGTH) {
            return ValidatorResult.invalid("Event name should not be longer than " + MAX_LENGTH + ": " + eventName);
        }

        return ValidatorResult.valid();
    }
}
