/*
 * Offers an emptiness check for CharSequences and a join over any Iterable, written in plain Java.
 */
package com.valranix.appconnect.sdk.util;

import java.util.Iterator;

/**
 * Text helpers that do not need the Android framework.
 */
public final class TextUtils {

    private TextUtils() {
    }

    /**
     * @return true when the text is null or has no characters
     */
    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Joins the string forms of the items with the delimiter between them, e.g. "a, b".
     */
    public static String join(final CharSequence delimiter, final Iterable<?> items) {
        final StringBuilder builder = new StringBuilder();
        final Iterator<?> iterator = items.iterator();
        while (iterator.hasNext()) {
            // The delimiter is added only when another item follows, so there is never a trailing
            // one. An empty iterable gives "" and a null item appears as "null".
            builder.append(iterator.next());
            if (iterator.hasNext()) {
                builder.append(delimiter);
            }
        }
        return builder.toString();
    }
}
