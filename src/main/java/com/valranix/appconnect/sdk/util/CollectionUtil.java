/*
 * Helpers that accept null: null counts as empty, convert transforms a list element by element,
 * and the string helper formats lists for log messages.
 */
package com.valranix.appconnect.sdk.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Collection helpers.
 */
public final class CollectionUtil {

    private CollectionUtil() {
    }

    public static boolean isEmpty(final Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(final Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * Converts every element with the converter, keeping the order. A null list gives null.
     */
    public static <F, T> List<T> convert(final List<F> list, final Converter<F, T> converter) {
        if (list == null) {
            return null;
        }
        // Presized to the input's size; each converter result is added as it is, null included.
        final List<T> converted = new ArrayList<>(list.size());
        for (F item : list) {
            converted.add(converter.convert(item));
        }
        return converted;
    }

    /**
     * Lists the string form of each element on its own line, for log messages.
     */
    public static String getListElementsString(final List<?> list) {
        // Gives the text "null" for a null list and the empty string for an empty list.
        if (list == null) {
            return "null";
        }
        final StringBuilder builder = new StringBuilder();
        for (Object item : list) {
            // Every element, the last included, is followed by a newline, so [1, 2] gives
            // "1\n2\n"; null elements print as "null".
            builder.append(item).append('\n');
        }
        return builder.toString();
    }
}
