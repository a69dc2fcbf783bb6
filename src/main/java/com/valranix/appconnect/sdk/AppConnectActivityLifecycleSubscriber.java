/*
 * Pairs a subscribe call with an unsubscribe call for Application.ActivityLifecycleCallbacks;
 * implementations decide where the callbacks are registered.
 */
package com.valranix.appconnect.sdk;

import android.app.Application;

/**
 * Registers callbacks for the lifecycle of the app's activities.
 */
public interface AppConnectActivityLifecycleSubscriber {

    void subscribeActivityLifecycle(Application.ActivityLifecycleCallbacks callback);

    void unsubscribeActivityLifecycle(Application.ActivityLifecycleCallbacks callback);
}
