/*
 * Reads wall-clock time through System.currentTimeMillis, which can jump when the device time is
 * changed.
 */
package com.valranix.appconnect.sdk.util.time;

/**
 * {@link CurrentTimeProvider} backed by the system clock.
 */
public final class SystemCurrentTimeProvider implements CurrentTimeProvider {

    private SystemCurrentTimeProvider() {
    }

    /**
     * Each call returns a new instance. Instances hold no state, so any of them gives the same
     * time.
     */
    public static CurrentTimeProvider newInstance() {
        return new SystemCurrentTimeProvider();
    }

    @Override
    public long getTimeInMillis() {
        return System.currentTimeMillis();
    }
}
