/*
 * Applies only to HTTP call and network error events, and checks their "url" attribute. The value
 * must be a String, and UriSplitter must then report it both as a valid URI and as having a host.
 * Failing either step gives an invalid result.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.apm.UriSplitter;
import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops an HTTP call or network error event whose URL is missing or is not an HTTP(S) URL with a
 * host. A URL without a scheme is read as HTTP.
 */
public final class UriValidator implements EventValidator {

    private static final String URL = "url";

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return AppConnectEventNames.HTTP_CALL.eventName().equals(eventName)
                || AppConnectEventNames.NETWORK_ERROR.eventName().equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        // Missing attributes and a missing key both give null, which the next check rejects.
        final Object url = event.getAttributes() == null ? null : event.getAttributes().get(URL);

        // instanceof is false for null too, so absent, null and non-String values all return here.
        if (!(url instanceof String)) {
            return ValidatorResult.invalid("Event has no url: " + event.getEventName());
        }

        final UriSplitter uriSplitter = new UriSplitter((String) url);
        // Both conditions are required: a URI that isValidUri accepts but that has no host is
        // still rejected.
        if (!uriSplitter.isValidUri() || !uriSplitter.hasHost()) {
            return ValidatorResult.invalid("Event url is not valid: " + url);
        }

        return ValidatorResult.valid();
    }
}
