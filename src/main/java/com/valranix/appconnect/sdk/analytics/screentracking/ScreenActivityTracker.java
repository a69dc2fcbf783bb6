/*
 * Counts started activities to decide when the tracked views freeze and thaw, and remembers the
 * newest visible activity. onActivityStarted raises the count and thaws if frozen.
 * onActivityStopped lowers the count and freezes once it reaches zero. The frozen flag makes each
 * freeze and each thaw happen only once per background trip. The freeze callback is set later by
 * its owner, so transitions before that still update the state without telling anyone.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;

import java.lang.ref.WeakReference;

/**
 * Follows the activity lifecycle: keeps the visible activity, and freezes the tracked views when
 * the last started activity stops (the application goes to background), thawing them when an
 * activity starts again. A stop for a configuration change does not freeze.
 */
final class ScreenActivityTracker implements AppConnectActivityTracker, Application.ActivityLifecycleCallbacks {

    /**
     * May be null; frozen still changes when it is.
     */
    private ActivityTrackerViewFreezeCallback freezeCallback;

    /**
     * Weak so a finished activity is not kept alive here; it starts empty, so get() returns null.
     */
    private WeakReference<Activity> currentActivity = new WeakReference<>(null);

    /**
     * Activities between start and stop; it never goes below zero.
     */
    private int startedActivityCount;

    /**
     * Makes onFreeze fire once per background entry and onThaw once per return.
     */
    private boolean frozen;

    @Override
    public void setFreezeCallback(final ActivityTrackerViewFreezeCallback freezeCallback) {
        this.freezeCallback = freezeCallback;
    }

    /**
     * @return The last started or resumed activity that has not stopped since, or null
     */
    Activity getCurrentActivity() {
        return currentActivity.get();
    }

    /**
     * @return Attributes named after the activity's class
     */
    ScreenTrackingAttributes getScreenTrackingAttributes(final Activity activity) {
        return new ScreenTrackingAttributes(activity.getClass().getSimpleName(), null);
    }

    @Override
    public void onActivityStarted(@NonNull final Activity activity) {
        startedActivityCount++;
        // The newest started activity becomes current even if an older one is still resumed.
        currentActivity = new WeakReference<>(activity);
        if (frozen) {
            frozen = false;
            if (freezeCallback != null) {
                freezeCallback.onThaw(activity);
            }
        }
    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityStopped(@NonNull final Activity activity) {
        // Example: going from A to B, B starts before A stops, so A's stop leaves B as current.
        if (currentActivity.get() == activity) {
            currentActivity = new WeakReference<>(null);
        }
        if (startedActivityCount > 0) {
            startedActivityCount--;
        }
        // Example: rotating the only activity brings the count to 0, but isChangingConfigurations
        // is true, so nothing freezes.
        if (startedActivityCount == 0 && !activity.isChangingConfigurations() && !frozen) {
            frozen = true;
            if (freezeCallback != null) {
                freezeCallback.onFreeze(activity);
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable final Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(@NonNull final Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull final Activity activity, @NonNull final Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull final Activity activity) {
    }
}
