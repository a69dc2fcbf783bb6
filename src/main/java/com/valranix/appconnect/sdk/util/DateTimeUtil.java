/*
 * Formats and parses timestamps in one ISO 8601 layout in UTC, reading a second layout without
 * milliseconds as a fallback. It also rounds times down to the hour.
 */
package com.valranix.appconnect.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Date helpers for the ISO 8601 form the SDK sends and reads, e.g. "2024-01-02T03:04:05.678Z".
 * Dates are written in UTC.
 */
public final class DateTimeUtil {

    /**
     * A single X formats UTC as "Z", as in the class's example.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSSX";

    /**
     * Also accepted when reading: the same form without milliseconds.
     */
    private static final String DATE_FORMAT_NO_MILLIS = "yyyy-MM-dd'T'HH:mm:ssX";

    private DateTimeUtil() {
    }

    /**
     * A new formatter for each call, because SimpleDateFormat is not thread-safe.
     */
    private static SimpleDateFormat newFormat(final String pattern) {
        final SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        // UTC makes the output end in Z and keeps it independent of the device's time zone.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String convertEpochToDate(final long epochMillis) {
        return format(new Date(epochMillis));
    }

    public static String format(final Date date) {
        // Null in, null out.
        return date == null ? null : newFormat(DATE_FORMAT).format(date);
    }

    /**
     * @return the parsed date, or null when the text is null or not in a known form
     */
    public static Date parse(final String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        // The layout with milliseconds is tried first, so text without them fails that one and is
        // read by the second. parse(String) reads from the start and ignores trailing text, so
        // extra characters after the zone do not cause a null result.
        for (String pattern : new String[]{DATE_FORMAT, DATE_FORMAT_NO_MILLIS}) {
            try {
                return newFormat(pattern).parse(text);
            } catch (ParseException ignored) {
                // try the next form
            }
        }
        return null;
    }

    /**
     * Rounds the time down to the start of its hour.
     */
    public static long floorDateToHour(final long epochMillis) {
        final long hour = TimeUnit.HOURS.toMillis(1);
        // floorMod keeps the result at or below the input even for negative times. For example,
        // 5,400,000 (01:30 UTC) gives 3,600,000, and -1,800,000 gives -3,600,000, where % would
        // give 0 and so round up.
        return epochMillis - Math.floorMod(epochMillis, hour);
    }
}
