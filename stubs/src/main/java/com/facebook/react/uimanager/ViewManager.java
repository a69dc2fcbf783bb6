// Stand-in for React Native's ViewManager: creates the Android view (T) for a React component. C is
// the layout node type of React's layout engine, which does not run here.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.touch.JSResponderHandler;

public abstract class ViewManager<T extends View, C> {

    public T createView(ThemedReactContext reactContext, ReactStylesDiffMap props,
                        StateWrapper stateWrapper, JSResponderHandler jsResponderHandler) {
        // Unlike React Native, props and state are never applied here.
        return createViewInstance(reactContext);
    }

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}
