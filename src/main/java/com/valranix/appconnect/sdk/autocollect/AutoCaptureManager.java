/*
 * Final step before the core. The auto capture client hands over each event already gated. Screen
 * attributes are filled in from the screen tracker when missing, the attempt is logged verbosely,
 * and the event goes through the core's internal path rather than its custom event path.
 */
package com.valranix.appconnect.sdk.autocollect;

import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.ComponentTrackingAttributes;
import com.valranix.appconnect.sdk.core.event.ScreenTrackingAttributes;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Collects component and gesture events through the core. An event without screen attributes
 * gets those of the last started view.
 */
final class AutoCaptureManager {

    private final AppConnectCore core;

    private final Logger logger;

    AutoCaptureManager(final AppConnectCore core, final Logger logger) {
        this.core = core;
        this.logger = logger;
    }

    /**
     * @param eventName  Reserved event name of the interaction
     * @param attributes Attributes of the interaction
     */
    void collect(final String eventName, final ComponentTrackingAttributes attributes) {
        // Attributes that already carry screen data are left untouched; otherwise the last visible
        // view fills them in.
        if (!attributes.isScreenTrackingAttributesSet()) {
            final ScreenTrackerClient screenTrackerClient = core.getScreenTrackerClient();
            final String viewClass = screenTrackerClient.getLastVisibleViewClass();
            // No view has been seen yet (null class), so the event goes out without screen
            // attributes instead of being dropped.
            if (viewClass != null) {
                attributes.setScreenTrackingAttributes(
                        new ScreenTrackingAttributes(viewClass, screenTrackerClient.getLastVisibleViewLabel()));
            }
        }

        logger.verbose("Collecting " + eventName, attributes);
        // Internal collection: these reserved names would not pass the custom event name rule.
        core.collectInternalEvent(eventName, attributes);
    }
}
