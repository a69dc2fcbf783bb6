package com.valranix.appconnect.sdk.push;

import com.valranix.appconnect.sdk.network.models.PushNotification;

/**
 * Receives the push notification events of a {@link PushClient}.
 */
public interface PushNotificationSubscriber {

    /**
     * Called when a push notification is received.
     *
     * @param pushNotification the received notification
     * @param type             the message type, e.g. "PUSH-MESSAGE" or "GEOFENCE"
     */
    void onPushMessageReceive(PushNotification pushNotification, String type);

    /**
     * Called when a push notification is opened.
     */
    void onPushMessageOpen(String pushId, String scheduleId);

    /**
     * Called when a push notification is dismissed.
     */
    void onPushMessageDismiss(String pushId, String scheduleId);

    /**
     * Called when a button of a push notification is clicked.
     */
    void onPushMessageButtonClick(String pushId, String scheduleId, String buttonId);
}
