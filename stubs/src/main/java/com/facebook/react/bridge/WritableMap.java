// Stand-in for React Native's WritableMap: a map native code fills to hand to JavaScript.
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putArray(String key, ReadableArray value);

    /** Copies every entry of the source into this map, replacing entries with the same key. */
    void merge(ReadableMap source);
}
