package com.valranix.appconnect.sdk.core.event;

import java.util.List;

/**
 * Storage of the rate limiting state: the time the block began and the event counts per hour.
 */
public interface RateLimitingContainer {

    /**
     * @return The time the block began in millis, or -1 when not blocked.
     */
    long getBlockedDateMillis();

    /**
     * @param blockedDateMillis The time the block began in millis, or -1 to unblock.
     */
    void putBlockedDateInMillis(long blockedDateMillis);

    /**
     * @param hourStartMillis Start of the first hour to count.
     * @return The number of events counted in that hour and every later one.
     */
    int getTotalEventCountFrom(long hourStartMillis);

    /**
     * Removes every hourly count.
     */
    void clearRecentEventCountsList();

    /**
     * @param hourMillis Start of the hour.
     * @return The number of events counted in that hour, 0 when none.
     */
    int getRecentEventCount(long hourMillis);

    /**
     * @param hourMillis Start of the hour.
     * @param count      The number of events counted in that hour.
     */
    void putRecentEventCount(long hourMillis, int count);

    /**
     * @return A new, modifiable list of every hourly count.
     */
    List<EventCount> getRecentEventCountList();

    /**
     * @param eventCounts Hourly counts to remove.
     */
    void removeOldEventCounts(List<EventCount> eventCounts);
}
