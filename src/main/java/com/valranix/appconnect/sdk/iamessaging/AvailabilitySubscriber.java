/*
 * Reacts to changes in the in-app messaging availability flag. When availability turns on, the
 * manager subscribes to session state changes, and if a session has already started it fetches
 * messages at once. When availability turns off, the manager's controllers and event triggers are
 * cleared first, and then its session subscription is dropped.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

final class AvailabilitySubscriber implements Subscriber<Boolean> {

    final InAppMessagingManager client;

    final DefaultInAppDependencies components;

    AvailabilitySubscriber(InAppMessagingManager client, DefaultInAppDependencies components) {
        this.client = client;
        this.components = components;
    }

    @Override
    public void onNext(Boolean available) {
        // Update the subscriptions of in-app messaging availability
        final AppConnectSessionStateController sessionStateController = components.getSessionStateController();
        // The Boolean is unboxed here, so the published value must be non-null.
        if (available) {

            sessionStateController.subscribeSessionStateChanges(client);
            final ClientSession clientSession = sessionStateController.getStartedClientSession();

            // If the session is already started, then fetch the in-apps
            // and register triggers right away
            if (clientSession != null) {
                InAppMessagingManager.fetchInAppMessages(client);
            }
        } else {
            // Clearing first empties the controller map and removes the shared event subscriber,
            // so no further trigger events can schedule a display.
            InAppMessagingManager.clearInAppMessages(client);
            sessionStateController.unsubscribeSessionStateChanges(client);
        }
    }
}
