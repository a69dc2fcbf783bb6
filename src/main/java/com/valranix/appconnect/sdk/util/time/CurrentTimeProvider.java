package com.valranix.appconnect.sdk.util.time;

/**
 * Source of the current time, so that time can be replaced where needed.
 */
public interface CurrentTimeProvider {

    /**
     * @return current time in milliseconds since the epoch
     */
    long getTimeInMillis();
}
