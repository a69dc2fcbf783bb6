// Stand-in for React Native's Callback: the JavaScript function a native module calls back once.
// A test implements it to receive what JavaScript would get.
package com.facebook.react.bridge;

public interface Callback {

    void invoke(Object... args);
}
