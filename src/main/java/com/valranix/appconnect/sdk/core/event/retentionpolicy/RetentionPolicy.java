package com.valranix.appconnect.sdk.core.event.retentionpolicy;

import java.util.List;

/**
 * Chooses which of the stored items are still to be sent.
 */
public interface RetentionPolicy<T> {

    /**
     * Prefixes of the names of events that are sent however old they are: those that carry the
     * state of the device or the user. Not given by the code; chosen from the SDK's own events.
     */
    String[] RETENTION_EXEMPT_EVENT_PREFIXES = {"device.update.", "user.update"};

    /**
     * @param items Stored items.
     * @return The items to send.
     */
    List<T> getRetention(List<T> items);
}
