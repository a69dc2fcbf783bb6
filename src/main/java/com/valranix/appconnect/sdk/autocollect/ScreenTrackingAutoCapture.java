/*
 * Thin relay from the auto capture client's fragment hook to the screen tracker, adding only a
 * verbose log line; it keeps no state of its own.
 */
package com.valranix.appconnect.sdk.autocollect;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Hands the screen tracking hooks of auto capture to the screen tracker.
 */
final class ScreenTrackingAutoCapture {

    private final ScreenTrackerClient screenTrackerClient;

    private final Logger logger;

    ScreenTrackingAutoCapture(final ScreenTrackerClient screenTrackerClient, final Logger logger) {
        this.screenTrackerClient = screenTrackerClient;
        this.logger = logger;
    }

    void onFragmentViewCreated(final Fragment fragment, final View view) {
        // Only the fragment's simple class name is logged; the fragment and view are passed on
        // unchanged.
        logger.verbose("Fragment view created", fragment.getClass().getSimpleName());
        screenTrackerClient.onFragmentViewCreated(fragment, view);
    }
}
