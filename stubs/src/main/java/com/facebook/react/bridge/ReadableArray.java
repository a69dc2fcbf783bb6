// Stand-in for React Native's ReadableArray: a JavaScript array as native code reads it.
// JavaOnlyArray is the plain Java implementation.
package com.facebook.react.bridge;

public interface ReadableArray {

    int size();

    boolean getBoolean(int index);

    int getInt(int index);

    String getString(int index);

    ReadableMap getMap(int index);
}
