/*
 * Instance wrapper around the static notification builder, so callers can hold and replace it.
 * Each call passes the notification, its source and the instance id, together with a fresh system
 * clock.
 */
package com.valranix.appconnect.sdk.util;

import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationBuilder;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

/**
 * Shows push notifications that the SDK produces itself, e.g. for geofence transitions.
 */
public final class AppConnectPushNotificationDisplayer {

    /**
     * @param notification notification to show
     * @param source       origin of the notification, e.g. "GEOFENCE"
     * @param instanceId   id of the SDK instance that shows it
     */
    public void displayNotification(final PushNotification notification,
                                    final String source,
                                    final String instanceId) {
        // A new time provider on each call, so the builder reads the system's current time rather
        // than a shared or injected clock.
        AppConnectNotificationBuilder.showNotification(notification, source, instanceId,
                SystemCurrentTimeProvider.newInstance());
    }
}
