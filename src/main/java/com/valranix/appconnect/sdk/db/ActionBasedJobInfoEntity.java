/*
 * Plain holder for one ActionBasedJobInfo row: the job id, the notification it belongs to and the
 * display time in millis. Every field is a nullable object.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the ActionBasedJobInfo table: a display job scheduled for an action based message.
 */
public class ActionBasedJobInfoEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column JOB_ID.
     */
    public String jobId;

    /**
     * Column NOTIFICATION_ID.
     */
    public String notificationId;

    /**
     * Column DISPLAY_TIME_IN_MILLIS.
     */
    public Long displayTimeInMillis;

    /**
     * The id is not a parameter, so it stays null for a new entity; readers set it after a query.
     */
    public ActionBasedJobInfoEntity(final String jobId, final String notificationId, final Long displayTimeInMillis) {
        this.jobId = jobId;
        this.notificationId = notificationId;
        this.displayTimeInMillis = displayTimeInMillis;
    }
}
