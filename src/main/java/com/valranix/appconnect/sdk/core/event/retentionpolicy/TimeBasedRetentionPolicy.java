package com.valranix.appconnect.sdk.core.event.retentionpolicy;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * {@link TimeBasedRetentionPolicy} removes events that are older than maxAge (provided in millis)
 * if it's not in retention exempt prefixes. Events without a name are removed.
 */
public class TimeBasedRetentionPolicy<T extends Event> implements RetentionPolicy<T> {

    private final long maxAgeMillis;
    private final CurrentTimeProvider timeProvider;

    public TimeBasedRetentionPolicy(final long maxAgeMillis, final CurrentTimeProvider timeProvider) {
        this.maxAgeMillis = maxAgeMillis;
        this.timeProvider = timeProvider;
    }

    @Override
    public List<T> getRetention(List<T> events) {
        // Returns a new list in input order; the given list is not changed.
        final List<T> filteredEvents = new ArrayList<>();

        for (final T event : events) {
            // An event stays if it is inside the retention period or its name starts with an
            // exempt prefix; either one is enough.
            boolean retention =
                    // let find the event is valid over retention criteria
                    validate(
                            // check the retention period of the event
                            isInRetentionPeriod(event),
                            // check retention exception
                            isRetentionExceptionApplicable(event));

            if (retention) {
                // add the event to retention
                filteredEvents.add(event);
            }
        }

        return filteredEvents;
    }

    private boolean validate(final boolean timeBasedRetention,
                             final boolean retentionException) {
        return timeBasedRetention || retentionException;
    }

    private boolean isInRetentionPeriod(final Event event) {
        // A nameless event fails this check and the exemption check, so it is always removed.
        if (event.getEventName() == null) {
            return false;
        }

        final Date d = DateTimeUtil.parse(event.getClientCreationDate());
        // An unparseable creation date becomes Long.MIN_VALUE, so it falls below any cutoff unless
        // maxAgeMillis is large enough to overflow the subtraction.
        long timestamp = d != null
                ? d.getTime()
                : Long.MIN_VALUE;

        // The cutoff is inclusive: now 10,000,000 and maxAge 3,600,000 give 6,400,000, and an
        // event at exactly 6,400,000 is kept.
        return (timestamp >= (timeProvider.getTimeInMillis() - maxAgeMillis));
    }

    private boolean isRetentionExceptionApplicable(final Event event) {
        final String eventName = event.getEventName();

        if (eventName == null) {
            return false;
        }

        for (final String retentionExceptionPrefix : RETENTION_EXEMPT_EVENT_PREFIXES) {
            if (eventName.startsWith(retentionExceptionPrefix)) {
                return true;
            }
        }

        return false;
    }
}
