// Stand-in for React Native's ReactInstanceManager: creates the React context and the native
// modules of the app's packages, and passes the host activity's lifecycle to the context. In React
// Native it also loads and runs the JavaScript bundle; nothing of that runs here, and the context is
// created at once on the calling thread.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.ArrayList;
import java.util.List;

public class ReactInstanceManager {

    private final Application application;
    private final List<ReactPackage> packages;
    private volatile ReactApplicationContext currentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        this.application = application;
        this.packages = new ArrayList<>(packages);
    }

    /** Creates the React context and the packages' native modules, once. */
    public synchronized void createReactContextInBackground() {
        // A repeat call keeps the first context. No main-thread check is made, whereas React
        // Native's version asserts it is on the UI thread.
        if (currentReactContext != null) {
            return;
        }
        ReactApplicationContext reactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            reactContext.addNativeModules(reactPackage.createNativeModules(reactContext));
        }
        currentReactContext = reactContext;
    }

    /** The React context, or null before createReactContextInBackground. */
    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }

    public void onHostResume(Activity activity) {
        ReactContext reactContext = currentReactContext;
        if (reactContext != null) {
            reactContext.onHostResume(activity);
        }
    }

    public void onHostPause() {
        ReactContext reactContext = currentReactContext;
        if (reactContext != null) {
            reactContext.onHostPause();
        }
    }

    public void onHostDestroy() {
        ReactContext reactContext = currentReactContext;
        if (reactContext != null) {
            reactContext.onHostDestroy();
        }
    }
}
