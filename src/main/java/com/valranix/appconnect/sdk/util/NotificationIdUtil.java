/*
 * Turns a notification's push and schedule ids into the int id it is posted under, and falls back
 * to the clock when neither id is present.
 */
package com.valranix.appconnect.sdk.util;

import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * Derives the id a notification is posted under.
 */
public final class NotificationIdUtil {

    private NotificationIdUtil() {
    }

    /**
     * The same push and schedule ids always give the same id, so a notification can be found again
     * from its push. Only when both ids are missing is the id taken from the current time.
     */
    public static int generateNotificationId(final String pushId,
                                             final String scheduleId,
                                             final CurrentTimeProvider timeProvider) {
        if (pushId == null && scheduleId == null) {
            // The remainder keeps the cast within int range, so a non-negative time gives a value
            // from 0 to Integer.MAX_VALUE - 1.
            return (int) (timeProvider.getTimeInMillis() % Integer.MAX_VALUE);
        }
        // A missing id is written as "null", so push "p1" with no schedule id hashes "p1:null".
        // The result may be negative.
        return (pushId + ":" + scheduleId).hashCode();
    }
}
