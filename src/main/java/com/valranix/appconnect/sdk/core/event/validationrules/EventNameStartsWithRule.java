/*
 * Rejects any event whose name is null, empty or begins with a character that is not a letter.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops an event whose name does not start with a letter.
 */
public final class EventNameStartsWithRule implements EventValidator {

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final String eventName = event.getEventName();

        // The null and empty tests come first so charAt(0) is never called on them. isLetter
        // accepts letters of any script, so "Ärger" passes while "1st" and "_x" fail.
        if (eventName == null || eventName.isEmpty() || !Character.isLetter(eventName.charAt(0))) {
            return ValidatorResult.invalid("Event name should start with a letter: " + eventName);
        }

        return ValidatorResult.valid();
    }
}
