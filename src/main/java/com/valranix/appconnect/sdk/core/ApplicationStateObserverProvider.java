/*
 * Package-private interface; getApplicationStateObserver returns an ApplicationStateTracker to
 * classes in the core package.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;

/**
 * Supplies the tracker that reports foreground and background changes.
 */
interface ApplicationStateObserverProvider {

    ApplicationStateTracker getApplicationStateObserver();
}
