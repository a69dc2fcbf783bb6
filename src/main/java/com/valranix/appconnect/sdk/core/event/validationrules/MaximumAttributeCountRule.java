/*
 * Validator that applies to every event name and rejects an event carrying more than 1000
 * attributes. Exactly 1000 attributes passes, and a null attribute map counts as valid.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Prevents attribute count of an event to grow more than allowed limit (1000)
 */
public class MaximumAttributeCountRule implements EventValidator {

    @Override
    public boolean isSuitableForValidation(String eventName) {
        return true;
    }

    @Override
    public ValidatorResult isValid(Event event) {
        boolean valid = true;

        if (event.getAttributes() != null) {
            valid = event.getAttributes().size() <= 1000;
        }

        return valid ?
                ValidatorResult.valid() :
                ValidatorResult.invalid("Event attribute size should not be greater than 1000");
    }
}
