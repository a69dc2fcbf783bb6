// Stand-in for React Native's WritableArray: an array native code fills to hand to JavaScript.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {

    void pushMap(ReadableMap map);
}
