/*
 * Starts a session when the flag reports that collecting is enabled and no session is running,
 * with no foreground check. The controller registers it with a one-key list.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

final class EventCollectingEnabledSubscriber implements Subscriber<Boolean> {

    final SessionStateControllerImpl controller;

    EventCollectingEnabledSubscriber(final SessionStateControllerImpl sessionController) {
        this.controller = sessionController;
    }

    @Override
    public final void onNext(final Boolean eventCollectingDisabled) {
        if (!eventCollectingDisabled && !controller.hasActiveSession()) {
            controller.startSession();
        }
    }
}
