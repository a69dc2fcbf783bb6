// Stand-in for React Native's JavaOnlyArray: ReadableArray/WritableArray over a plain Java list. A
// run builds what JavaScript sends with JavaOnlyArray.of(values...).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Only pushMap writes here; React Native's JavaOnlyArray also has pushString, pushInt,
 * pushBoolean, pushNull and the other typed push methods.
 */
public class JavaOnlyArray implements WritableArray {

    private final List<Object> backingList = new ArrayList<>();

    public static JavaOnlyArray of(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        array.backingList.addAll(Arrays.asList(values));
        return array;
    }

    @Override
    public int size() {
        return backingList.size();
    }

    @Override
    public boolean getBoolean(int index) {
        return (Boolean) backingList.get(index);
    }

    @Override
    public int getInt(int index) {
        return ((Number) backingList.get(index)).intValue();
    }

    @Override
    public String getString(int index) {
        return (String) backingList.get(index);
    }

    @Override
    public ReadableMap getMap(int index) {
        return (ReadableMap) backingList.get(index);
    }

    @Override
    public void pushMap(ReadableMap map) {
        backingList.add(map);
    }

    @Override
    public String toString() {
        return backingList.toString();
    }
}
