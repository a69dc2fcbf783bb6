// Stand-in for React Native's ReactViewGroup: the Android view behind React's <View>. Its children
// are placed by React's layout engine, which does not run here, so it lays out nothing itself.
package com.facebook.react.views.view;

import android.content.Context;
import android.view.ViewGroup;

public class ReactViewGroup extends ViewGroup {

    public ReactViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}
