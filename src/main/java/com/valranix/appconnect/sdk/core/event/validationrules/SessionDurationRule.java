/*
 * Rejects a session stop event whose client session reports a duration above thresholdMillis; this
 * rule checks no other events.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops a session stop event whose session lasted longer than the threshold.
 */
public final class SessionDurationRule implements EventValidator {

    /**
     * Set once at construction. A duration equal to it still passes because the check is strictly
     * greater.
     */
    private final int thresholdMillis;

    /**
     * @param thresholdMillis Longest session duration accepted, in millis.
     */
    public SessionDurationRule(final int thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return AppConnectEventNames.CLIENT_SESSION_STOP.eventName().equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        // An event without a client session passes. With a threshold of 1800000, a duration of
        // 1800000 is valid and 1800001 is invalid.
        if (event.getClientSession() != null && event.getClientSession().getDuration() > thresholdMillis) {
            return ValidatorResult.invalid("Session duration exceeds the threshold " + thresholdMillis);
        }

        return ValidatorResult.valid();
    }
}
