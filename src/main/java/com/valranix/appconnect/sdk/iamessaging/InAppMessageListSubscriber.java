/*
 * On each notification, collects the message of every controller the manager holds and starts
 * their custom-content downloads with the final flag set to false. The instance id it receives is
 * not used.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.ArrayList;
import java.util.List;

final class InAppMessageListSubscriber implements Subscriber<String> {

    final InAppMessagingManager client;

    InAppMessageListSubscriber(final InAppMessagingManager client) {
        this.client = client;
    }

    @Override
    public final void onNext(final String instanceId) {
        // Sized to the controller count; the order follows the controller map's value iteration.
        final List<InAppMessage> messages = new ArrayList<>(this.client.controllers.size());
        for (final InAppMessageController controller : this.client.controllers.values()) {
            messages.add(controller.getMessage());
        }
        InAppMessagingManager.downloadCustomContents(this.client, messages, false);
    }
}
