package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * Storage of the action based messages of the current session and of their scheduled display
 * jobs. Every call is asynchronous and answers through its callback, which may be null.
 */
public interface ActionBasedNotificationDBI {

    /**
     * Replaces all stored messages with the given ones; the callback receives whether they were
     * stored.
     */
    void replaceMessages(List<ActionBasedMessage> messages, Callback<Boolean> callback);

    /**
     * The callback receives the stored message with the push id, or null.
     */
    void getMessage(String notificationId, Callback<ActionBasedMessage> callback);

    /**
     * The callback receives whether the job was stored.
     */
    void addJobInfo(ActionBasedJobInfo jobInfo, Callback<Boolean> callback);

    /**
     * The callback receives whether the job was removed.
     */
    void removeJobInfo(String jobId, Callback<Boolean> callback);

    /**
     * The callback receives the jobs of the push id, the earliest display time first.
     */
    void getJobInfos(String notificationId, Callback<List<ActionBasedJobInfo>> callback);
}
