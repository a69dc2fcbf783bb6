/*
 * Checks a custom event name from the app in two steps. The name must not be empty, and it must
 * not equal the name of any entry in AppConnectEventNames. The first check that fails returns an
 * invalid result with its reason, and a name that passes both gets the shared valid result.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.util.TextUtils;

/**
 * Refuses a custom event that is unnamed or takes the name of an event the SDK collects itself.
 */
public final class EventNameCustomEventRule {

    /**
     * @param eventName Name of the custom event.
     * @return Invalid when the name is empty or belongs to an SDK event.
     */
    public ValidatorResult isValid(final String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            return ValidatorResult.invalid("Event name should not be empty");
        }

        // The match uses String.equals, so it is exact and case-sensitive: a name that differs
        // from a reserved one only in letter case is accepted.
        for (final AppConnectEventNames reservedName : AppConnectEventNames.values()) {
            if (reservedName.eventName().equals(eventName)) {
                return ValidatorResult.invalid("Event name is reserved by the SDK: " + eventName);
            }
        }

        return ValidatorResult.valid();
    }
}
