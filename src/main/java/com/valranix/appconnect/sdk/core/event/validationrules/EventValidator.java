package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * A rule that an event must pass before it is stored.
 */
public interface EventValidator {

    /**
     * @param eventName Name of the event.
     * @return Whether this rule applies to events of the name.
     */
    boolean isSuitableForValidation(String eventName);

    /**
     * @param event Event to check. A rule may change its attributes and report it as modified.
     * @return The outcome of the check.
     */
    ValidatorResult isValid(Event event);
}
