/*
 * Checks deeplink launched events, picked by their name from AppConnectEventNames, and drops one
 * whose url attribute holds no text.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.util.TextUtils;

/**
 * Drops a deeplink launched event without a link.
 */
public final class DeeplinkLaunchedEventValidator implements EventValidator {

    private static final String URL = "url";

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return AppConnectEventNames.DEEPLINK_LAUNCHED.eventName().equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        // A null attribute map counts as no link.
        final Object url = event.getAttributes() == null ? null : event.getAttributes().get(URL);

        // A value that is not a String, such as a number, fails just as an empty string does.
        if (!(url instanceof String) || TextUtils.isEmpty((String) url)) {
            return ValidatorResult.invalid("Deeplink launched event has no link");
        }

        return ValidatorResult.valid();
    }
}
