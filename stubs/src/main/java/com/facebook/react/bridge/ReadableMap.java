// Stand-in for React Native's ReadableMap: a JavaScript object as native code reads it. Numbers are
// JavaScript numbers (read with getInt or getDouble); nested objects and arrays are ReadableMap and
// ReadableArray. JavaOnlyMap is the plain Java implementation.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.Map;

public interface ReadableMap {

    boolean hasKey(String name);

    /** True when the key is absent or holds null. */
    boolean isNull(String name);

    boolean getBoolean(String name);

    double getDouble(String name);

    int getInt(String name);

    String getString(String name);

    ReadableArray getArray(String name);

    ReadableMap getMap(String name);

    Iterator<Map.Entry<String, Object>> getEntryIterator();
}
