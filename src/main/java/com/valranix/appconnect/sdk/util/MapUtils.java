/*
 * Pulls values out of nested maps by a key path, branching through lists and turning other objects
 * into maps on the way; it also copies map entries through a converter. The path list is consumed
 * as it is walked: each flattenGet call removes the head of the list it receives, and each branch
 * gets its own copy of the remaining keys.
 */
package com.valranix.appconnect.sdk.util;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Map helpers used to read nested values out of converted objects.
 */
public final class MapUtils {

    private MapUtils() {
    }

    /**
     * Follows the key path through nested maps and returns every value found at its end. A list on
     * the way is walked element by element, so all matches are collected; any other object on the
     * way is first turned into a map by the converter. An empty result means nothing was found.
     *
     * @param map       map to start from
     * @param keyPath   keys to follow, outermost first; this call removes its first key
     * @param converter turns objects that are not maps into maps
     * @return the values found, never null
     */
    public static List<Object> flattenGet(final Map<String, Object> map,
                                          final LinkedList<String> keyPath,
                                          final Converter<Object, Map<String, Object>> converter) {
        final List<Object> result = new ArrayList<>();
        // A null map or an empty path gives an empty list; with an empty path, the caller's list
        // is left untouched.
        if (map == null || keyPath.isEmpty()) {
            return result;
        }
        // This changes the caller's list: after the call its first key is gone, so pass a copy if
        // the path will be reused.
        final String key = keyPath.removeFirst();
        // A key mapped to null still yields nothing, because collect drops null values.
        if (map.containsKey(key)) {
            collect(map.get(key), keyPath, converter, result);
        }
        return result;
    }

    private static void collect(final Object value,
                                final LinkedList<String> keyPath,
                                final Converter<Object, Map<String, Object>> converter,
                                final List<Object> result) {
        if (keyPath.isEmpty()) {
            if (value instanceof List) {
                // At the end of the path, a list is spread into the result rather than added as
                // one element, so path ["a"] on {a: [1, 2]} gives [1, 2].
                result.addAll((List<?>) value);
            } else if (value != null) {
                result.add(value);
            }
            return;
        }
        if (value instanceof List) {
            for (Object item : (List<?>) value) {
                // Each element gets a fresh copy of the remaining keys, because flattenGet removes
                // from the list it is given; with one shared list, the second element would skip a
                // key. So path ["a", "b"] on {a: [{b: 1}, {b: 2}]} gives [1, 2].
                collect(item, new LinkedList<>(keyPath), converter, result);
            }
        } else if (value != null) {
            // A value that is not a list is turned into a map and searched with yet another copy
            // of the path.
            result.addAll(flattenGet(toMap(value, converter), new LinkedList<>(keyPath), converter));
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> toMap(final Object value,
                                             final Converter<Object, Map<String, Object>> converter) {
        if (value instanceof Map) {
            return (Map<String, Object>) value;
        }
        // A null result from the converter is accepted, because flattenGet turns a null map into
        // an empty result.
        return converter.convert(value);
    }

    /**
     * Copies every entry of the source into the target, each one passed through the converter,
     * which must return a {@link Map.Entry}.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void putAll(final Map<?, ?> source,
                              final Map target,
                              final Converter<Object, Object> entryConverter) {
        for (Map.Entry<?, ?> entry : source.entrySet()) {
            // The cast throws ClassCastException if the converter returns anything other than a
            // Map.Entry. A later entry with an equal key replaces an earlier one in the target.
            final Map.Entry<?, ?> converted = (Map.Entry<?, ?>) entryConverter.convert(entry);
            target.put(converted.getKey(), converted.getValue());
        }
    }
}
