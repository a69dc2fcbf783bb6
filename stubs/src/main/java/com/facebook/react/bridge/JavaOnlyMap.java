// Stand-in for React Native's JavaOnlyMap: ReadableMap/WritableMap over a plain Java map. A run
// builds what JavaScript sends with JavaOnlyMap.of("key", value, ...) (numbers as Integer or
// Double, nested objects as JavaOnlyMap, arrays as JavaOnlyArray) and reads back what native code
// wrote with the ReadableMap getters.
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Only putBoolean, putString and putArray write here; React Native's JavaOnlyMap also has putInt,
 * putDouble, putNull, putMap and toHashMap, so nested maps can only come in through of.
 */
public class JavaOnlyMap implements WritableMap {

    private final Map<String, Object> backingMap = new HashMap<>();

    /** Builds a map from alternating keys and values. */
    public static JavaOnlyMap of(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("You must provide the same number of keys and values");
        }
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.backingMap.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Override
    public boolean hasKey(String name) {
        return backingMap.containsKey(name);
    }

    @Override
    public boolean isNull(String name) {
        return backingMap.get(name) == null;
    }

    @Override
    public boolean getBoolean(String name) {
        return (Boolean) backingMap.get(name);
    }

    @Override
    public double getDouble(String name) {
        return ((Number) backingMap.get(name)).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return ((Number) backingMap.get(name)).intValue();
    }

    @Override
    public String getString(String name) {
        return (String) backingMap.get(name);
    }

    @Override
    public ReadableArray getArray(String name) {
        return (ReadableArray) backingMap.get(name);
    }

    @Override
    public ReadableMap getMap(String name) {
        return (ReadableMap) backingMap.get(name);
    }

    @Override
    public Iterator<Map.Entry<String, Object>> getEntryIterator() {
        return backingMap.entrySet().iterator();
    }

    @Override
    public void putBoolean(String key, boolean value) {
        backingMap.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        backingMap.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        backingMap.put(key, value);
    }

    @Override
    public void merge(ReadableMap source) {
        for (Iterator<Map.Entry<String, Object>> it = source.getEntryIterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            backingMap.put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public String toString() {
        return backingMap.toString();
    }
}
