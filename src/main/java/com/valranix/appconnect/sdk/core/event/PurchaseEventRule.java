/*
 * Checks purchase events before they are kept. isSuitableForValidation picks events by the name
 * given at construction, and isValid reads the value and success attributes and reports the first
 * problem it finds.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;

import java.math.BigDecimal;
import java.util.Map;

/**
 * Drops a purchase event that lacks its success flag or whose value is missing or negative.
 */
final class PurchaseEventRule implements EventValidator {

    private final String eventName;

    PurchaseEventRule(final String eventName) {
        this.eventName = eventName;
    }

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return this.eventName.equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final Map<String, Object> attributes = event.getAttributes();
        // A null attribute map is treated as having neither key, so it fails the success check
        // first.
        final Object value = attributes == null ? null : attributes.get(CommerceAttributeNames.VALUE);
        final Object success = attributes == null ? null : attributes.get(CommerceAttributeNames.SUCCESS);

        if (!(success instanceof Boolean)) {
            return ValidatorResult.invalid("Purchase event must have a success flag");
        }

        // Only a BigDecimal passes, so an Integer 10 fails. Zero passes because its signum is 0,
        // while -0.01 has signum -1 and fails.
        if (!(value instanceof BigDecimal) || ((BigDecimal) value).signum() < 0) {
            return ValidatorResult.invalid("Purchase event must have a value that is not negative");
        }

        return ValidatorResult.valid();
    }
}
