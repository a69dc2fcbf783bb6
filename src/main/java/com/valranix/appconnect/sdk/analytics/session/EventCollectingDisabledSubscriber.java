/*
 * Reacts to each value of the event-collecting-disabled flag. Turning collection off expires any
 * running session. Turning it back on starts a session only when none is running and the
 * controller's last known app state is foreground; that state stays unknown until the first state
 * callback arrives.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

final class EventCollectingDisabledSubscriber implements Subscriber<Boolean> {

    final SessionStateControllerImpl controller;

    EventCollectingDisabledSubscriber(final SessionStateControllerImpl sessionController) {
        this.controller = sessionController;
    }

    @Override
    public final void onNext(final Boolean eventCollectingDisabled) {
        if (eventCollectingDisabled) {
            controller.dependencies.getLogger().debug("Event collection is disabled");
            controller.expireSession();
        } else {
            controller.dependencies.getLogger().debug("Event collection is enabled");
            if (!controller.hasActiveSession() &&
                    controller.applicationState == ApplicationStateTracker.STATE_FOREGROUND) {
                controller.startSession();
            }
        }
    }
}
