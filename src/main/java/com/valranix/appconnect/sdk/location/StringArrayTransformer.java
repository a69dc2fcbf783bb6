/*
 * Joins string arrays into one string with the separator -;- and splits such strings back into
 * arrays.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.Transformer;

/**
 * Utility class for convert String[] values from String values or vice-versa.
 */
@SuppressWarnings("PMD.ShortClassName")
final class StringArrayTransformer implements Transformer<String, String[]> {

    @Override
    public String[] from(final String object) {
        // Null or empty input gives null instead of an empty array. split reads its argument as a
        // regular expression, and this separator has no special characters.
        return TextUtils.isEmpty(object) ? null : object.split("-;-");
    }

    @Override
    public String to(final String[] object) {
        String stringValue = null;

        if (object != null && object.length != 0) {
            final StringBuilder builder = new StringBuilder();
            for (final String value : object) {
                // Each value, including the last, is followed by the separator. For example, [a,
                // b] becomes a-;-b-;-, and from turns that back into [a, b] because split drops
                // trailing empty strings. An empty array gives null.
                builder.append(value).append("-;-");
            }
            stringValue = builder.toString();
        }
        return stringValue;
    }

}
