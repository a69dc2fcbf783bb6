// Stand-in for React Native's ReactViewManager: the view manager of React's <View>. Of the commands
// JavaScript sends a view, only "setPressed" (args: [pressed]) is carried out here; others are
// ignored.
package com.facebook.react.views.view;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

public class ReactViewManager extends ViewManager<ReactViewGroup, Object> {

    @Override
    protected ReactViewGroup createViewInstance(ThemedReactContext reactContext) {
        return new ReactViewGroup(reactContext);
    }

    public void receiveCommand(ReactViewGroup root, String commandId, ReadableArray args) {
        if ("setPressed".equals(commandId)) {
            // No argument check here; React Native throws when args is missing or not one element
            // long.
            root.setPressed(args.getBoolean(0));
        }
    }
}
