// Stand-in for React Native's DefaultReactActivityDelegate: the ReactActivityDelegate of the app
// template, which in React Native also chooses the new renderer (Fabric); no renderer runs here.
package com.facebook.react.defaults;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;

public class DefaultReactActivityDelegate extends ReactActivityDelegate {

    /**
     * fabricEnabled is ignored here, unlike React Native, which turns Fabric on with it.
     */
    public DefaultReactActivityDelegate(ReactActivity activity, String mainComponentName, boolean fabricEnabled) {
        super(activity, mainComponentName);
    }
}
