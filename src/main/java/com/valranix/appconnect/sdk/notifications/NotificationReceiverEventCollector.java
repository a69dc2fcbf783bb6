package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.NonNull;

/**
 * Collects the events of one notification: received, opened, dismissed and button clicked.
 * @exclude
 */
interface NotificationReceiverEventCollector {

    void collectNotificationReceivedEvent();

    void collectNotificationOpenEvent();

    void collectNotificationDismissedEvent();

    void collectButtonClickEvent(@NonNull String buttonId);
}
