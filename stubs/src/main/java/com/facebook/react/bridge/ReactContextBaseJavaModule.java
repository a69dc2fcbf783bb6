// Stand-in for React Native's ReactContextBaseJavaModule: base class of a native module built on a
// ReactApplicationContext. The modules here keep their context themselves.
package com.facebook.react.bridge;

public abstract class ReactContextBaseJavaModule implements NativeModule {

    /**
     * The context is dropped, whereas React Native keeps it for getReactApplicationContext.
     */
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }
}
