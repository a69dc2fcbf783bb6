/*
 * Rejects any event whose name is null, empty or has a whitespace character anywhere in it.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops an event whose name is empty or contains whitespace.
 */
public final class EventNameWhitespaceRule implements EventValidator {

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final String eventName = event.getEventName();

        if (eventName == null || eventName.isEmpty()) {
            return ValidatorResult.invalid("Event name should not be empty");
        }

        // Character.isWhitespace matches tabs and line breaks as well as spaces, so "a\tb" is
        // rejected; the loop stops at the first match.
        for (int i = 0; i < eventName.length(); i++) {
            if (Character.isWhitespace(eventName.charAt(i))) {
                return ValidatorResult.invalid("Event name should not contain whitespace: " + eventName);
            }
        }

        return ValidatorResult.valid();
    }
}
