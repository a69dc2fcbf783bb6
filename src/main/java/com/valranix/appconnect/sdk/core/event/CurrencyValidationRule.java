/*
 * Validation rule bound to one event name. isSuitableForValidation selects events of that name,
 * and isValid reads their currency attribute and asks the CurrencyValidator whether it is a known
 * code. A failing event yields an invalid result whose message names the event and the value
 * found.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.core.event.validationrules.ValidatorResult;
import com.valranix.appconnect.sdk.util.CurrencyValidator;

/**
 * Drops an event of the given name whose currency attribute is missing or not a known currency
 * code.
 */
final class CurrencyValidationRule implements EventValidator {

    private final String eventName;

    private final CurrencyValidator currencyValidator;

    CurrencyValidationRule(final String eventName, final CurrencyValidator currencyValidator) {
        this.eventName = eventName;
        this.currencyValidator = currencyValidator;
    }

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        // The match is exact and case-sensitive, and a null argument gives false.
        return this.eventName.equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        // An event with no attribute map is treated as having no currency.
        final Object currency = event.getAttributes() == null
                ? null
                : event.getAttributes().get(CommerceAttributeNames.CURRENCY);

        // The instanceof test also rejects null, so the validator only ever receives a String. A
        // number such as 42 is rejected without consulting the validator, and the message shows it
        // as 42.
        if (!(currency instanceof String) || !currencyValidator.isValid((String) currency)) {
            return ValidatorResult.invalid("Currency of " + eventName + " event is not a valid currency code: " + currency);
        }

        return ValidatorResult.valid();
    }
}
