/*
 * Immutable set of parameters for requesting location updates: two intervals in milliseconds, a
 * priority and a minimum displacement in meters. Values are stored exactly as passed, with no
 * checks and no defaults, so the code that builds the request decides every value.
 */
package com.valranix.appconnect.sdk.location;

/**
 * The parameters location updates are requested with, handed to a location extension.
 */
public final class AppConnectLocationRequest {

    /**
     * Desired interval of updates, in milliseconds.
     */
    private final long interval;

    /**
     * Fastest interval of updates, in milliseconds.
     */
    private final long fastestInterval;

    /**
     * Passed through as an int; this class gives it no meaning or range.
     */
    private final int priority;

    /**
     * Smallest displacement between updates, in meters.
     */
    private final float smallestDisplacement;

    /**
     * Nothing is validated, so a fastest interval longer than the desired interval or a negative
     * value is stored as given.
     */
    public AppConnectLocationRequest(
        final long interval,
        final long fastestInterval,
        final int priority,
        final float smallestDisplacement
    ) {
        this.interval = interval;
        this.fastestInterval = fastestInterval;
        this.priority = priority;
        this.smallestDisplacement = smallestDisplacement;
    }

    public long getInterval() {
        return interval;
    }

    public long getFastestInterval() {
        return fastestInterval;
    }

    public int getPriority() {
        return priority;
    }

    public float getSmallestDisplacement() {
        return smallestDisplacement;
    }
}
