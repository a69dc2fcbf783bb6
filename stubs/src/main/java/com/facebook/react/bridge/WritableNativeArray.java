// Stand-in for React Native's WritableNativeArray: in React Native an array held in native memory
// for the JavaScript engine; here a plain Java list (JavaOnlyArray).
package com.facebook.react.bridge;

public class WritableNativeArray extends JavaOnlyArray {
}
