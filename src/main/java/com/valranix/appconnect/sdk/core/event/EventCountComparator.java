/*
 * Newest-first ordering of hourly counts by their hour start.
 */
package com.valranix.appconnect.sdk.core.event;

import java.util.Comparator;

/**
 * Orders hourly counts newest first, so trimming the tail of a sorted list drops the oldest hours.
 */
final class EventCountComparator implements Comparator<EventCount> {

    @Override
    public int compare(final EventCount first, final EventCount second) {
        // The swapped arguments reverse the order, so hours 7200000 and 3600000 sort with 7200000
        // first.
        return Long.compare(second.getHourMillis(), first.getHourMillis());
    }
}
