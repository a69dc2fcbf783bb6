/*
 * Rejects a view stop event whose duration attribute, read under the ScreenTrackingAttributeNames
 * DURATION key, is above thresholdMillis. Only numeric values are compared; a missing, null or
 * non-numeric duration passes.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackingAttributeNames;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.event.Event;

/**
 * Drops a view stop event whose view was visible longer than the threshold.
 */
public final class ViewDurationRule implements EventValidator {

    /**
     * Upper bound in millis. A duration equal to it passes because the check is strictly greater.
     */
    private final int thresholdMillis;

    /**
     * @param thresholdMillis Longest view duration accepted, in millis.
     */
    public ViewDurationRule(final int thresholdMillis) {
        this.thresholdMillis = thresholdMillis;
    }

    @Override
    public boolean isSuitableForValidation(final String eventName) {
        return AppConnectEventNames.VIEW_STOP.eventName().equals(eventName);
    }

    @Override
    public ValidatorResult isValid(final Event event) {
        final Object duration = event.getAttributes() == null
                ? null
                : event.getAttributes().get(ScreenTrackingAttributeNames.DURATION.getAttributeName());

        // longValue truncates, so a Double of 5000.9 compares as 5000 and passes a threshold of
        // 5000. The int threshold is widened to long for the comparison.
        if (duration instanceof Number && ((Number) duration).longValue() > thresholdMillis) {
            return ValidatorResult.invalid("View duration exceeds the threshold " + thresholdMillis);
        }

        return ValidatorResult.valid();
    }
}
