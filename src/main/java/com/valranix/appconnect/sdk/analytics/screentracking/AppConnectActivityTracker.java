/*
 * Lets an activity tracker be given the callback it reports freezes and thaws to.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

/**
 * Activity tracker that reports freezes and thaws of the tracked views.
 */
interface AppConnectActivityTracker {

    void setFreezeCallback(ActivityTrackerViewFreezeCallback freezeCallback);
}
