// Stand-in for React Native's DeviceEventManagerModule: here only the holder of the
// RCTDeviceEventEmitter JavaScript module interface (ReactContext.getJSModule returns an emitter
// that records the events).
package com.facebook.react.modules.core;

import com.facebook.react.bridge.JavaScriptModule;

public final class DeviceEventManagerModule {

    private DeviceEventManagerModule() {
    }

    /** The JavaScript event emitter that native code sends device events through. */
    public interface RCTDeviceEventEmitter extends JavaScriptModule {

        void emit(String eventName, Object data);
    }
}
