// Stand-in for React Native's ReactApplicationContext: the ReactContext over the application
// context that native modules are built with (see ReactContext for what the stand-in does).
package com.facebook.react.bridge;

import android.content.Context;

public class ReactApplicationContext extends ReactContext {

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
