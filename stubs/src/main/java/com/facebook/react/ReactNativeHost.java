// Stand-in for React Native's ReactNativeHost: holds the app's ReactInstanceManager, built on first
// use from the app's packages. The JavaScript settings (developer support, main module name) are
// kept for the app to override; no JavaScript runs here.
package com.facebook.react;

import android.app.Application;

import java.util.List;

public abstract class ReactNativeHost {

    private final Application application;
    private ReactInstanceManager reactInstanceManager;

    protected ReactNativeHost(Application application) {
        this.application = application;
    }

    /**
     * Once built, the manager is never cleared: this stub lacks React Native's clear and
     * hasInstance.
     */
    public synchronized ReactInstanceManager getReactInstanceManager() {
        if (reactInstanceManager == null) {
            reactInstanceManager = new ReactInstanceManager(application, getPackages());
        }
        return reactInstanceManager;
    }

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();

    protected String getJSMainModuleName() {
        return "index.android";
    }
}
