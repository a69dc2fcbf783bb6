// Stand-in for React Native's ReactActivity: an AppCompatActivity that hands its React part to the
// ReactActivityDelegate it creates in onCreate (createReactActivityDelegate) and passes its resume,
// pause and destroy on to it.
package com.facebook.react;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Only create, resume, pause and destroy reach the delegate; React Native's ReactActivity also
 * forwards back presses and new intents.
 */
public abstract class ReactActivity extends AppCompatActivity {

    private ReactActivityDelegate delegate;

    /** The name of the JavaScript component the activity shows. */
    protected String getMainComponentName() {
        return null;
    }

    protected ReactActivityDelegate createReactActivityDelegate() {
        return new ReactActivityDelegate(this, getMainComponentName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate = createReactActivityDelegate();
        delegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        delegate.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        delegate.onDestroy();
    }
}
