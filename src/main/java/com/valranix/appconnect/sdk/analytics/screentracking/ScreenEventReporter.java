/*
 * Forwards view attributes to the core as internal events named by AppConnectEventNames. It adds
 * nothing itself; the caller fills in the timing values beforehand.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;

/**
 * Collects the viewStart and viewStop events of tracked views through the core.
 */
final class ScreenEventReporter {

    private final AppConnectCore core;

    ScreenEventReporter(final AppConnectCore core) {
        this.core = core;
    }

    void reportViewStart(final ScreenTrackingAttributes attributes) {
        // The attributes object is passed on exactly as the caller built it.
        core.collectInternalEvent(AppConnectEventNames.VIEW_START.eventName(), attributes);
    }

    void reportViewStop(final ScreenTrackingAttributes attributes) {
        core.collectInternalEvent(AppConnectEventNames.VIEW_STOP.eventName(), attributes);
    }
}
