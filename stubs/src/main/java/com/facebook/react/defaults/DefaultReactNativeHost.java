// Stand-in for React Native's DefaultReactNativeHost: the ReactNativeHost of the app template, with
// the new-architecture switch the app overrides (off by default; nothing here depends on it).
package com.facebook.react.defaults;

import android.app.Application;

import com.facebook.react.ReactNativeHost;

public abstract class DefaultReactNativeHost extends ReactNativeHost {

    protected DefaultReactNativeHost(Application application) {
        super(application);
    }

    protected boolean isNewArchEnabled() {
        return false;
    }
}
