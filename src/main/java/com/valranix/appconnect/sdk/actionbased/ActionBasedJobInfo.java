/*
 * An immutable record of one scheduled display job, stored through ActionBasedNotificationDBI. The
 * client builds it only after the job scheduler returns a UUID, keeps that UUID as a string in
 * jobId, and uses the display time to tell displayed jobs from pending ones when a message is
 * cancelled.
 */
package com.valranix.appconnect.sdk.actionbased;

/**
 * A display job scheduled for an action based message: the work id, the message's push id and the
 * time the message is planned to be displayed at.
 */
public final class ActionBasedJobInfo {

    private final String jobId;

    private final String notificationId;

    /**
     * An absolute time from the CurrentTimeProvider plus the computed delay, not the delay itself.
     */
    private final long scheduledDisplayTimeInMillis;

    public ActionBasedJobInfo(final String jobId,
                              final String notificationId,
                              final long scheduledDisplayTimeInMillis) {
        this.jobId = jobId;
        this.notificationId = notificationId;
        this.scheduledDisplayTimeInMillis = scheduledDisplayTimeInMillis;
    }

    public String getJobId() {
        return jobId;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public long getScheduledDisplayTimeInMillis() {
        return scheduledDisplayTimeInMillis;
    }
}
