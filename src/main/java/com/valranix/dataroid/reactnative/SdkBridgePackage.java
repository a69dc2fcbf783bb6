/*
 * React Native calls createNativeModules with the application context and exposes each returned
 * module to JavaScript. This package returns a single DataroidSdk built on that context, plus an
 * empty list of view managers.
 */
package com.valranix.dataroid.reactnative;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Registers the bridge module with React Native, so JavaScript can reach it by its name. It has
 * no views.
 */
public class SdkBridgePackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        // A new DataroidSdk is created on every call and receives the React context.
        modules.add(new DataroidSdk(reactContext));
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The empty list means the package contributes no native UI components.
        return Collections.emptyList();
    }
}
