package com.valranix.appconnect.sdk.actionbased;

/**
 * Client of the action based push messages: messages fetched from the server that are shown as
 * notifications when one of their trigger events is collected.
 */
public interface ActionBasedNotificationClient {

    /**
     * Displays a scheduled action based push message.
     *
     * @param notificationId push id of the action based message to display.
     * @param jobId          id of the scheduled job that displays it.
     */
    void displayPushMessage(String notificationId, String jobId);
}
