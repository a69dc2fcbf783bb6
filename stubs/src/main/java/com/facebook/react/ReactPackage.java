// Stand-in for React Native's ReactPackage: a set of native modules and view managers an app
// registers (through ReactNativeHost.getPackages); ReactInstanceManager creates the modules for the
// React context (no views are rendered here, so the view managers are not asked for).
package com.facebook.react;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.List;

public interface ReactPackage {

    List<NativeModule> createNativeModules(ReactApplicationContext reactContext);

    List<ViewManager> createViewManagers(ReactApplicationContext reactContext);
}
