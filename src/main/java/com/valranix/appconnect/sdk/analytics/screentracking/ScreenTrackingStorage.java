/*
 * Lets the last view id outlive a tracker; ScreenTrackingPreferences is the shared-preferences
 * implementation.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

/**
 * Persistent store of the id of the last view started before the application went to background.
 */
public interface ScreenTrackingStorage {

    String getLastViewId();

    void setLastViewId(String viewId);
}
