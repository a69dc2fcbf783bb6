// Stand-in for React Native's ReactActivityDelegate: does the activity's React part. Here it shows
// a plain empty root view (the JavaScript component named by mainComponentName cannot run), has the
// ReactInstanceManager create the React context and native modules, and passes resume, pause and
// destroy on to it.
package com.facebook.react;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

public class ReactActivityDelegate {

    private final Activity activity;

    public ReactActivityDelegate(ReactActivity activity, String mainComponentName) {
        this.activity = activity;
    }

    protected void onCreate(Bundle savedInstanceState) {
        activity.setContentView(new FrameLayout(activity));
        getReactInstanceManager().createReactContextInBackground();
    }

    protected void onResume() {
        // No back-button handler is passed, whereas React Native's delegate passes one to
        // onHostResume.
        getReactInstanceManager().onHostResume(activity);
    }

    protected void onPause() {
        getReactInstanceManager().onHostPause();
    }

    protected void onDestroy() {
        getReactInstanceManager().onHostDestroy();
    }

    private ReactInstanceManager getReactInstanceManager() {
        return ((ReactApplication) activity.getApplication()).getReactNativeHost().getReactInstanceManager();
    }
}
