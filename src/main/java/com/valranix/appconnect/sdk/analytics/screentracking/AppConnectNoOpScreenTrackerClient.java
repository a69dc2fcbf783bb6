/*
 * Implements ScreenTrackerClient with no behaviour. It keeps no state, every lookup and attribute
 * getter returns null, and every start, stop and view creation call returns without reading its
 * arguments.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingExtraAttributes;

/**
 * ScreenTrackerClient used while the SDK is disabled: views are not tracked and every getter
 * returns null.
 */
public final class AppConnectNoOpScreenTrackerClient implements ScreenTrackerClient {

    /**
     * Callers must handle null, because no activity or fragment is ever resolved from a view here.
     */
    @Override
    public Activity getContainerActivityFromView(final View view) {
        return null;
    }

    @Override
    public Fragment getContainerFragmentFromView(final View view) {
        return null;
    }

    @Override
    public Activity getCurrentActivity() {
        return null;
    }

    /**
     * No view is ever recorded as visible, so these getters always return null, the one for before
     * background included.
     */
    @Override
    public String getLastVisibleViewClass() {
        return null;
    }

    @Override
    public String getLastVisibleViewId() {
        return null;
    }

    @Override
    public String getLastVisibleViewIdBeforeBackground() {
        return null;
    }

    @Override
    public String getLastVisibleViewLabel() {
        return null;
    }

    /**
     * No attributes are built for any activity or fragment, so code that starts views from these
     * results gets null.
     */
    @Override
    public ScreenTrackingAttributes getScreenTrackingAttributes(final Activity activity) {
        return null;
    }

    @Override
    public ScreenTrackingAttributes getScreenTrackingAttributes(final Fragment fragment) {
        return null;
    }

    /**
     * The view gets no tag, which matches getContainerFragmentFromView always returning null.
     */
    @Override
    public void onFragmentViewCreated(final Fragment fragment, final View view) {
    }

    /**
     * Activity start and stop calls record nothing, so the last-visible getters never change from
     * null.
     */
    @Override
    public void viewStarted(final Activity activity, final String viewLabel) {
    }

    @Override
    public void viewStarted(final Activity activity, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    @Override
    public void viewStopped(final Activity activity, final String viewLabel) {
    }

    @Override
    public void viewStopped(final Activity activity, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    /**
     * The androidx fragment overloads ignore the fragment, label and extra attributes alike.
     */
    @Override
    public void viewStarted(final Fragment fragment, final String viewLabel) {
    }

    @Override
    public void viewStarted(final Fragment fragment, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    @Override
    public void viewStopped(final Fragment fragment, final String viewLabel) {
    }

    @Override
    public void viewStopped(final Fragment fragment, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    /**
     * Custom views are neither stored nor reported.
     */
    @Override
    public void viewStarted(final View view, final String viewLabel) {
    }

    @Override
    public void viewStarted(final View view, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    @Override
    public void viewStopped(final View view, final String viewLabel) {
    }

    @Override
    public void viewStopped(final View view, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    /**
     * The framework android.app.Fragment overloads do nothing, just like the androidx ones.
     */
    @Override
    public void viewStarted(final android.app.Fragment fragment, final String viewLabel) {
    }

    @Override
    public void viewStarted(final android.app.Fragment fragment, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    @Override
    public void viewStopped(final android.app.Fragment fragment, final String viewLabel) {
    }

    @Override
    public void viewStopped(final android.app.Fragment fragment, final String viewLabel, final ScreenTrackingExtraAttributes extraAttributes) {
    }

    /**
     * Prebuilt attributes are dropped as well; nothing is ever reported.
     */
    @Override
    public void viewStarted(final ScreenTrackingAttributes attributes) {
    }

    @Override
    public void viewStopped(final ScreenTrackingAttributes attributes) {
    }
}
