// Stand-in for React Native's WritableNativeMap: in React Native a map held in native memory for
// the JavaScript engine; here a plain Java map (JavaOnlyMap).
package com.facebook.react.bridge;

public class WritableNativeMap extends JavaOnlyMap {
}
