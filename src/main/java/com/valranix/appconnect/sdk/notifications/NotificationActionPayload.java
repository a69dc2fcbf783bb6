/*
 * Immutable holder for one notification action: the ids of the message, the notification and the
 * schedule, the tapped button, a request code, the intent to fire, extra string values and a
 * label. Values are stored as passed and returned by the getters. getExtras returns the same map
 * instance it was given, so a change made through it is seen by everyone holding this payload.
 */
package com.valranix.appconnect.sdk.notifications;

import android.content.Intent;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.AppConnectNotificationButton;

import java.util.HashMap;

/**
 * @exclude
 */
final class NotificationActionPayload {

    private final String messageId;
    /**
     * NotificationComponents reads this to choose the event collector: a null id means a no-op
     * collector is used instead of NotificationEventCollector.
     */
    private final String notificationId;
    private final String scheduleId;
    private final AppConnectNotificationButton button;
    private final int requestCode;
    private final Intent intent;
    private final HashMap<String, String> extras;
    private final String label;

    /**
     * @exclude
     */
    NotificationActionPayload(final String messageId, final String notificationId, final String scheduleId,
                           final AppConnectNotificationButton button, final int requestCode,
                           @NonNull final Intent intent, @NonNull final HashMap<String, String> extras, final String label) {
        this.messageId = messageId;
        this.notificationId = notificationId;
        this.scheduleId = scheduleId;
        this.button = button;
        this.requestCode = requestCode;
        this.intent = intent;
        this.extras = extras;
        this.label = label;
    }

    @NonNull
    public HashMap<String, String> getExtras() {
        return extras;
    }

    @NonNull
    public Intent getIntent() {
        return intent;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getLabel() {
        return label;
    }

    public AppConnectNotificationButton getButton() {
        return button;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getScheduleId() {
        return scheduleId;
    }
}
