package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.NonNull;

/**
 * Used for notifications without a notification id: no event is collected for them.
 * @exclude
 */
final class NoOpEventCollector implements NotificationReceiverEventCollector {

    @Override
    public void collectNotificationReceivedEvent() {

    }

    @Override
    public void collectNotificationOpenEvent() {

    }

    @Override
    public void collectNotificationDismissedEvent() {

    }

    @Override
    public void collectButtonClickEvent(@NonNull final String buttonId) {

    }
}
