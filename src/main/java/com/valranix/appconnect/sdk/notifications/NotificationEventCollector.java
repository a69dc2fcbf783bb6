/*
 * Records notification lifecycle events (received, opened, dismissed and button click) as internal
 * events on the AppConnect core, tagged with the notification id and schedule id fixed at
 * construction. Each method builds an Attributes set, collects the event and then calls
 * dispatchEvents at once, so a dispatch is requested after every single event.
 */
package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Attributes;

/**
 * @exclude
 */
final class NotificationEventCollector implements NotificationReceiverEventCollector {

    private final AppConnectCore core;
    private final String notificationId;
    private final String scheduleId;

    /**
     * @exclude
     */
    NotificationEventCollector(@NonNull final AppConnectCore core, @NonNull final String notificationId, @Nullable final String scheduleId) {
        this.core = core;
        this.notificationId = notificationId;
        // Nullable; it is passed to put as is for every event, so an event can carry a null
        // scheduleId value.
        this.scheduleId = scheduleId;
    }

    @Override
    public void collectButtonClickEvent(@NonNull final String buttonId) {
        // Only the button event adds buttonId; the other three events carry just notificationId
        // and scheduleId.
        final AppConnectEventNames eventName = AppConnectEventNames.NOTIFICATION_BUTTON_CLICK;
        final Attributes attributes = new Attributes()
                .put("buttonId", buttonId)
                .put("notificationId", notificationId)
                .put("scheduleId", scheduleId);

        this.core.collectInternalEvent(eventName.eventName(), attributes);
        this.core.dispatchEvents();
    }

    @Override
    public void collectNotificationDismissedEvent() {
        final AppConnectEventNames eventName = AppConnectEventNames.NOTIFICATION_DISMISSED;
        final Attributes attributes = new Attributes()
                .put("notificationId", notificationId)
                .put("scheduleId", scheduleId);

        this.core.collectInternalEvent(eventName.eventName(), attributes);
        this.core.dispatchEvents();
    }

    @Override
    public void collectNotificationOpenEvent() {
        final AppConnectEventNames eventName = AppConnectEventNames.NOTIFICATION_OPEN;
        final Attributes attributes = new Attributes()
                .put("notificationId", notificationId)
                .put("scheduleId", scheduleId);

        this.core.collectInternalEvent(eventName.eventName(), attributes);
        this.core.dispatchEvents();
    }

    @Override
    public void collectNotificationReceivedEvent() {
        final AppConnectEventNames eventName = AppConnectEventNames.NOTIFICATION_RECEIVED;
        final Attributes attributes = new Attributes()
                .put("notificationId", notificationId)
                .put("scheduleId", scheduleId);

        this.core.collectInternalEvent(eventName.eventName(), attributes);
        this.core.dispatchEvents();
    }

}
