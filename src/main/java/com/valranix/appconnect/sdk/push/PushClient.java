package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.Callback;

/**
 * Client for push notifications: enables and disables push, takes push tokens and notifies the
 * {@link PushNotificationSubscriber}s of received, opened, dismissed and clicked notifications.
 */
public interface PushClient {

    /**
     * Enables push notifications and requests the push token.
     *
     * @param callback receives 0 when a token was received, 1 when none was and -1 when the push
     *                 provider is not supported.
     */
    void enable(@NonNull Callback<Integer> callback);

    /**
     * Disables push notifications by removing the stored push token.
     */
    void disable();

    /**
     * Sets a push token received from the push provider.
     *
     * @param pushToken the new push token
     */
    void setPushToken(@NonNull String pushToken);

    /**
     * Subscribes the given subscriber to push message notifications.
     */
    void subscribePushMessages(@NonNull PushNotificationSubscriber subscriber);

    /**
     * Unsubscribes the given subscriber from push message notifications.
     */
    void unsubscribePushMessages(@NonNull PushNotificationSubscriber subscriber);

    /**
     * Notifies the subscribers that a push notification is received.
     *
     * @param notification the received notification
     * @param type         the message type, e.g. "PUSH-MESSAGE" or "GEOFENCE"
     */
    void notifyPushMessageReceived(@NonNull PushNotification notification, @NonNull String type);

    /**
     * Notifies the subscribers that a push notification is opened.
     */
    void notifyPushMessageOpen(@NonNull String pushId, @Nullable String scheduleId);

    /**
     * Notifies the subscribers that a push notification is dismissed.
     */
    void notifyPushMessageDismiss(@NonNull String pushId, @Nullable String scheduleId);

    /**
     * Notifies the subscribers that a button of a push notification is clicked.
     */
    void notifyPushMessageButtonClick(@NonNull String pushId, @Nullable String scheduleId, @NonNull String buttonId);
}
