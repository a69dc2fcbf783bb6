/*
 * Holds one Goal row, linking a message's conversion event to a payload with an optional expiry
 * that GoalRoomDao_Impl compares against the current time in milliseconds.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the Goal table: a conversion rule waiting for its conversion event until it expires.
 */
public class GoalEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column PUSH_ID_SCH_ID: the message the rule came with.
     */
    public String pushIdSchId;

    /**
     * Column CONVERSION_EVENT: the event name that achieves the goal.
     */
    public String conversionEvent;

    /**
     * Column EXPIRATION_DATE in epoch milliseconds; null never expires.
     */
    public Long expirationDate;

    /**
     * Column PAYLOAD.
     */
    public String payload;

    /**
     * The id is not a parameter: readers assign it after construction, and new rows leave it null
     * so SQLite assigns it.
     */
    public GoalEntity(final String pushIdSchId,
                      final String conversionEvent,
                      final Long expirationDate,
                      final String payload) {
        this.pushIdSchId = pushIdSchId;
        this.conversionEvent = conversionEvent;
        this.expirationDate = expirationDate;
        this.payload = payload;
    }
}
