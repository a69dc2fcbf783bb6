/*
 * Keeps the rate limiting state in one shared preferences file, with a long blocked date under a
 * fixed key beside the int hourly counts. Reads go to getPreferences() each time, and every write
 * ends with apply(), which updates the in-memory preferences at once and writes to disk later.
 * Hourly counts are found by listing the whole file and skipping the keys that are not counts, so
 * the sums and the clearing all rest on getRecentEventCountList.
 */
package com.valranix.appconnect.sdk.core.event;

import android.content.SharedPreferences;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * {@link RateLimitingContainer} kept in shared preferences. Each hourly count is stored under the
 * hour's start in millis as its key. Nothing is cached, so several instances over the same file
 * stay in step.
 */
public class RateLimitingPreferences extends AppConnectPreferences implements RateLimitingContainer {

    private static final String FILE_NAME = "c8da4660983b7dc814d3ae1367bd6fab73405d03";
    /**
     * Any new key written to this file must also be skipped in getRecentEventCountList, or
     * Long.parseLong fails on it there.
     */
    private static final String KEY_BLOCKED_DATE = "138268afbc36f1e8284f816a073e6759c95f3218";

    /**
     * Written into this file by the multiple-instance preferences migration; it is not a count.
     */
    private static final String KEY_MIGRATION_MARKER = "7171b16d2e347ecc2a369000a6d74e05578d498d";

    public RateLimitingPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                   final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    @Override
    public long getBlockedDateMillis() {
        // Returns -1 when the key was never written, which means not blocked.
        return getPreferences().getLong(KEY_BLOCKED_DATE, -1L);
    }

    @Override
    public void putBlockedDateInMillis(final long blockedDateMillis) {
        getPreferences().edit().putLong(KEY_BLOCKED_DATE, blockedDateMillis).apply();
    }

    @Override
    public int getTotalEventCountFrom(final long hourStartMillis) {
        // Sums every hour at or after the start. With 5 at 3600000 and 3 at 7200000, a start of
        // 7200000 gives 3 and a start of 3600000 gives 8.
        int total = 0;
        for (EventCount eventCount : getRecentEventCountList()) {
            if (eventCount.getHourMillis() >= hourStartMillis) {
                total += eventCount.getCount();
            }
        }
        return total;
    }

    @Override
    public void clearRecentEventCountsList() {
        // One editor removes every count and applies once. The blocked date and the migration
        // marker are not in the list, so they stay.
        final SharedPreferences.Editor editor = getPreferences().edit();
        for (EventCount eventCount : getRecentEventCountList()) {
            editor.remove(String.valueOf(eventCount.getHourMillis()));
        }
        editor.apply();
    }

    @Override
    public int getRecentEventCount(final long hourMillis) {
        return getPreferences().getInt(String.valueOf(hourMillis), 0);
    }

    @Override
    public void putRecentEventCount(final long hourMillis, final int count) {
        // The count is replaced, not added to, so incrementing means reading getRecentEventCount
        // first and writing the sum.
        getPreferences().edit().putInt(String.valueOf(hourMillis), count).apply();
    }

    /**
     * Every entry of the file except the blocked date and the migration marker is an hourly count.
     */
    @Override
    public List<EventCount> getRecentEventCountList() {
        final List<EventCount> eventCounts = new ArrayList<>();
        for (Map.Entry<String, ?> entry : getPreferences().getAll().entrySet()) {
            final String key = entry.getKey();
            if (KEY_BLOCKED_DATE.equals(key) || KEY_MIGRATION_MARKER.equals(key)) {
                continue;
            }
            // Every other key must be decimal text and its value an int, or parseLong or the
            // Integer cast throws.
            eventCounts.add(new EventCount(Long.parseLong(key), (Integer) entry.getValue()));
        }
        return eventCounts;
    }

    @Override
    public void removeOldEventCounts(final List<EventCount> eventCounts) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        for (EventCount eventCount : eventCounts) {
            editor.remove(String.valueOf(eventCount.getHourMillis()));
        }
        editor.apply();
    }
}
