/*
 * Declares the two notifications an activity tracker sends as tracked views freeze and thaw, each
 * carrying the activity concerned.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;

/**
 * Told when the application's last visible activity stops (the tracked views freeze) and when an
 * activity becomes visible again (they thaw).
 */
interface ActivityTrackerViewFreezeCallback {

    void onFreeze(Activity activity);

    void onThaw(Activity activity);
}
