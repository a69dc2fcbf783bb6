/*
 * Records in-app message analytics through AppConnectCore and broadcasts read events to
 * subscribers. Each tracking method builds attributes keyed by the message or view, then collects
 * them as an internal event. Every method except trackMessagesFetched calls dispatchEvents right
 * afterwards. Subscriptions go to one static manager shared by all trackers, and both registration
 * and notification use the configured instance id.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Attributes;
import com.valranix.appconnect.sdk.core.event.InternalAttributes;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageInboxConfig;
import com.valranix.appconnect.sdk.notifications.InAppMessageFromPushPreferences;
import com.valranix.appconnect.sdk.util.subscription.SelectiveSubscriptionManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

final class DefaultInAppMessageTracker
    implements InAppMessageTracker {

    /**
     * Static, so every tracker instance shares this single registry; entries are separated by
     * instance id.
     */
    private static final SelectiveSubscriptionManager<Subscriber<InAppMessageBroadcastModel>,
        InAppMessageBroadcastModel, String> BROADCAST_MANAGER = new SelectiveSubscriptionManager<>();

    private final AppConnectCore appConnectCore;

    /**
     * Read once at construction. It serves as the subscription key and also scopes the push
     * preferences lookup.
     */
    private final String instanceId;

    DefaultInAppMessageTracker(final AppConnectCore appConnectCore) {
        this.appConnectCore = appConnectCore;
        this.instanceId = appConnectCore.getAppConnectConfig()
            .getInstanceId();
    }

    @Override
    public final void addSubscriber(final Subscriber<InAppMessageBroadcastModel> subscriber) {
        // The subscriber is registered under a mutable list that holds only this tracker's
        // instance id.
        BROADCAST_MANAGER.subscribe(subscriber, new ArrayList<>(Collections.singleton(this.instanceId)));
    }

    @Override
    public final void notifyMessageRead(final InAppMessageContent inAppMessageContent,
        final InAppMessageInboxConfig inAppMessageInboxConfig,
        final String messageId,
        final String triggerEvent,
        final List messages) {
        // The read event is collected and dispatched before subscribers are notified, so listeners
        // run after the core has received it.
        this.appConnectCore.collectInternalEvent(AppConnectEventNames.IN_APP_MESSAGE_READ.eventName(),
            new Attributes().put("inappMessageId", messageId)
                .put("triggerEvent", triggerEvent));
        this.appConnectCore.dispatchEvents();
        BROADCAST_MANAGER.notifySubscribers(this.instanceId,
            new InAppMessageBroadcastModel(inAppMessageContent,
                inAppMessageInboxConfig,
                messageId,
                triggerEvent,
                messages));
    }

    @Override
    public final void removeSubscriber(final Subscriber<InAppMessageBroadcastModel> subscriber) {
        BROADCAST_MANAGER.unsubscribe(subscriber);
    }

    /**
     * Behaves like the standard-content overload, except that the broadcast model carries custom
     * content.
     */
    @Override
    public final void notifyMessageRead(final InAppMessageCustomContent inAppMessageCustomContent,
        final InAppMessageInboxConfig inAppMessageInboxConfig,
        final String messageId,
        final String triggerEvent,
        final List messages) {
        this.appConnectCore.collectInternalEvent(AppConnectEventNames.IN_APP_MESSAGE_READ.eventName(),
            new Attributes().put("inappMessageId", messageId)
                .put("triggerEvent", triggerEvent));
        this.appConnectCore.dispatchEvents();
        BROADCAST_MANAGER.notifySubscribers(this.instanceId,
            new InAppMessageBroadcastModel(inAppMessageCustomContent,
                inAppMessageInboxConfig,
                messageId,
                triggerEvent,
                messages));
    }

    @Override
    public final void trackButtonClick(final String messageId,
        final String buttonId) {
        this.appConnectCore.collectInternalEvent(AppConnectEventNames.IN_APP_MESSAGE_BUTTON_CLICK.eventName(),
            new Attributes().put("inappMessageId", messageId)
                .put("buttonId", buttonId));
        this.appConnectCore.dispatchEvents();
    }

    @Override
    public final void trackEvent(final String eventName,
        final String messageId,
        final Map<String, Object> eventData) {
        final InternalAttributes attributes = new InternalAttributes().put("inappMessageId", messageId);
        // With null eventData, only the message id is sent. Entries are put after the id, so an
        // entry keyed inappMessageId is applied last.
        if (eventData != null) {
            for (final Map.Entry<String, Object> entry : eventData.entrySet()) {
                attributes.put(entry.getKey(), entry.getValue());
            }
        }
        this.appConnectCore.collectInternalEvent(eventName, attributes);
        this.appConnectCore.dispatchEvents();
    }

    @Override
    public final void trackMessageClose(final String messageId) {
        this.appConnectCore.collectInternalEvent(AppConnectEventNames.IN_APP_MESSAGE_CLOSE.eventName(),
            new Attributes().put("inappMessageId", messageId)
                .put("inappMessageCloseOption", "SWIPE"));
        this.appConnectCore.dispatchEvents();
    }

    @Override
    public final void trackMessagesFetched(final ApplicationContextProvider applicationContextProvider,
        final boolean firstOpen,
        final String viewId,
        final String viewLabel) {
        // The value returned by removeLastNotificationId is sent as snId.
        final String sn =
            new InAppMessageFromPushPreferences(applicationContextProvider, this.instanceId).removeLastNotificationId();
        // No dispatchEvents call follows here, unlike every other tracking method.
        this.appConnectCore.collectInternalEvent(AppConnectEventNames.IN_APP_MESSAGES_FETCHED.eventName(),
            new Attributes().put("viewId", viewId)
                .put("viewLabel", viewLabel)
                .put("firstOpen", firstOpen)
                .put("snId", sn));
    }
}
