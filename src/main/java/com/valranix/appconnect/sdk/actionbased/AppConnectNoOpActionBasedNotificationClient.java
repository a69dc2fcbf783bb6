/*
 * Implements the action based notification client with a displayPushMessage that ignores its
 * notification and job ids and does nothing.
 */
package com.valranix.appconnect.sdk.actionbased;

/**
 * Action based notification client used when the SDK is disabled: displays nothing.
 */
public class AppConnectNoOpActionBasedNotificationClient implements ActionBasedNotificationClient {

    @Override
    public void displayPushMessage(final String notificationId, final String jobId) {
        // no-op
    }
}
