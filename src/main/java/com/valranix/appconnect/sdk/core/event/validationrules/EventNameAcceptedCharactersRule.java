/*
 * Checks the name of every event against one fixed pattern and drops the event when the name is
 * null or any character falls outside the pattern.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

import java.util.regex.Pattern;

/**
 * Drops an event whose name has characters other than ASCII letters, digits, '_' and '.'. The dot
 * is accepted because the SDK's own event names use it, such as "device.update.language".
 */
public final class EventNameAcceptedCharactersRule implements EventValidator {

    /**
     * The pattern ends in *, so an empty name matches and passes this rule; matches() requires the
     * whole name to fit, not just a part.
     */
    private static final Pattern ACCEPTED = Pattern.compile("[A-Za-z0-9_.]*");

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final String eventName = event.getEventName();

        if (eventName == null || !ACCEPTED.matcher(eventName).matches()) {
            return ValidatorResult.invalid("Event name should contain only letters, digits, '_' and '.': " + eventName);
        }

        return ValidatorResult.valid();
    }
}
