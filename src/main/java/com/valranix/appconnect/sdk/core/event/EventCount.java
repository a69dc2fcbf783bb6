/*
 * Immutable value pairing the start of an hour, in millis, with the number of events counted in
 * that hour. Both fields are final and set once.
 */
package com.valranix.appconnect.sdk.core.event;

/**
 * The number of events counted in one hour.
 */
public final class EventCount {

    private final long hourMillis;

    private final int count;

    /**
     * @param hourMillis Start of the hour in millis.
     * @param count      The number of events counted in that hour.
     */
    public EventCount(final long hourMillis, final int count) {
        this.hourMillis = hourMillis;
        this.count = count;
    }

    public long getHourMillis() {
        return hourMillis;
    }

    public int getCount() {
        return count;
    }
}
