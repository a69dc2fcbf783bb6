// Stand-in for React Native's ThemedReactContext: the context views of a React root are created
// with (a ReactContext over the activity's themed context).
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

public class ThemedReactContext extends ReactContext {

    public ThemedReactContext(ReactApplicationContext reactApplicationContext, Context base) {
        // reactApplicationContext is ignored here, unlike in React Native.
        super(base);
    }
}
