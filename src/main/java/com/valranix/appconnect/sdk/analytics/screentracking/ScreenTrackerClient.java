/*
 * Public contract for screen tracking. Activities, androidx fragments, framework fragments and
 * plain views each have start and stop overloads, with and without extra attributes, plus a pair
 * keyed by attributes alone. Other methods report the last visible view and the current activity,
 * or map a View to an Activity or Fragment.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingExtraAttributes;

/**
 * Screen tracking: viewStarted and viewStopped send the viewStart and viewStop events of a
 * screen, which is identified by its container (activity, fragment or view) or by its attributes.
 * The getters tell about the last started view and the current activity.
 */
public interface ScreenTrackerClient {

    Activity getContainerActivityFromView(View view);

    Fragment getContainerFragmentFromView(View view);

    Activity getCurrentActivity();

    String getLastVisibleViewClass();

    String getLastVisibleViewId();

    String getLastVisibleViewIdBeforeBackground();

    String getLastVisibleViewLabel();

    ScreenTrackingAttributes getScreenTrackingAttributes(Activity activity);

    ScreenTrackingAttributes getScreenTrackingAttributes(Fragment fragment);

    void onFragmentViewCreated(Fragment fragment, View view);

    /**
     * Activities are keyed by identity, so the stop must pass the same activity instance that the
     * start did.
     */
    void viewStarted(Activity activity, String viewLabel);

    void viewStarted(Activity activity, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    void viewStopped(Activity activity, String viewLabel);

    void viewStopped(Activity activity, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    /**
     * androidx fragments are keyed through FragmentIdStorage, so a start before re-creation and a
     * stop after it still match.
     */
    void viewStarted(Fragment fragment, String viewLabel);

    void viewStarted(Fragment fragment, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    void viewStopped(Fragment fragment, String viewLabel);

    void viewStopped(Fragment fragment, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    /**
     * Views are keyed by identity hash, so the stop must pass the same View instance as the start.
     */
    void viewStarted(View view, String viewLabel);

    void viewStarted(View view, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    void viewStopped(View view, String viewLabel);

    void viewStopped(View view, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    /**
     * Framework fragments are keyed by identity, so, unlike androidx fragments, a re-created one
     * gets a new key.
     */
    void viewStarted(android.app.Fragment fragment, String viewLabel);

    void viewStarted(android.app.Fragment fragment, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    void viewStopped(android.app.Fragment fragment, String viewLabel);

    void viewStopped(android.app.Fragment fragment, String viewLabel, ScreenTrackingExtraAttributes extraAttributes);

    /**
     * Keyed by view class plus view id, so a stop with a separately built but equal attributes
     * object finds the started view.
     */
    void viewStarted(ScreenTrackingAttributes attributes);

    void viewStopped(ScreenTrackingAttributes attributes);
}
