package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Reacts to every change of the disabled flag. Disabling expires the current session. Enabling
 * starts one only in foreground (state 0) and only when none is active.
 */
final class EventCollectingDisabledSubscriber implements Subscriber {

    final SessionStateControllerImpl controller;

    EventCollectingDisabledSubscriber(final SessionStateControllerImpl sessionController) {
        this.controller = sessionController;
    }

    @Override
    public final void onNext(final Object newValueAsObject) {
        final Boolean eventCollectingDisabled = (Boolean) newValueAsObject;
        if (eventCollectingDisabled) {
            controller.dependencies.getLogger().debug("Event collection is disabled");
            controller.expireSession();
        } else {
            controller.dependencies.getLogger().debug("Event collection is enabled");
            // application state 0: foreground
            if (!controller.hasActiveSession() &&
                    controller.applicationState == 0) {
                controller.startSession();
            }
        }
    }
}
