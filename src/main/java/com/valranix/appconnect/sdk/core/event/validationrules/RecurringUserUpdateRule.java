/*
 * Drops back-to-back duplicate user update events. The rule keeps the customer id and a copy of
 * the attributes of the last accepted update. A new update that matches both, once "_super" is
 * removed, is invalid and leaves the stored state unchanged; any difference makes it the new
 * baseline. The state lives in this instance, so updates are only compared with those this
 * instance has accepted.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.Event;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Drops a user update event that repeats the previous one: same customer and same attributes,
 * super attributes aside.
 */
public final class RecurringUserUpdateRule implements EventValidator {

    private String lastCustomerId;

    /**
     * Stays null until the first update, so the first update is always accepted.
     */
    private Map<String, Object> lastAttributes;

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return AppConnectEventNames.USER_UPDATE.eventName().equals(eventName);
    }

    /**
     * Synchronized so that the comparison and the storing of the baseline happen as one step when
     * updates arrive on several threads.
     */
    @Override
    public synchronized ValidatorResult isValid(final Event event) {
        // Copying into a new map means removing "_super" never alters the event, and the stored
        // baseline is not the event's own map.
        final Map<String, Object> attributes = new HashMap<>();
        if (event.getAttributes() != null) {
            attributes.putAll(event.getAttributes());
        }
        attributes.remove("_super");

        // Example: for customer "c1", {name=A} followed by {name=A, _super=x} compares equal, so
        // the second update is dropped. A later {name=B} is accepted and becomes the baseline.
        if (lastAttributes != null
                && Objects.equals(lastCustomerId, event.getCustomerId())
                && lastAttributes.equals(attributes)) {
            return ValidatorResult.invalid("User update repeats the previous one. Will be dropped.");
        }

        lastCustomerId = event.getCustomerId();
        lastAttributes = attributes;

        return ValidatorResult.valid();
    }
}
