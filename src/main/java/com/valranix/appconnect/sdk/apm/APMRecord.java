/*
 * Gives a built APM event its own type for APM storage and dispatch. Instances come only from
 * newInstance, which passes the event to Event's constructor.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.core.event.Event;

/**
 * An APM event (HTTP call or network error) as it is stored and dispatched to the APM collector.
 * It carries the same fields as the {@link Event} it is made from, event id included.
 */
public class APMRecord extends Event {

    private APMRecord(final Event event) {
        super(event);
    }

    /**
     * Creates an APM record from the given event.
     *
     * @param event Built APM event
     * @return New {@link APMRecord} with the event's fields
     */
    public static APMRecord newInstance(final Event event) {
        return new APMRecord(event);
    }
}
