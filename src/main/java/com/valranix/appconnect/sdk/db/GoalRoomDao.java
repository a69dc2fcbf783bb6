/*
 * Declares the Goal operations: insert, lookups limited to goals still active at a given time,
 * deletion by id, and purging of goals expired by that time.
 */
package com.valranix.appconnect.sdk.db;

import java.util.List;

/**
 * Queries of the Goal table.
 */
public interface GoalRoomDao {

    long insert(GoalEntity entity);

    /**
     * @return the goals of the conversion event that have not expired at the given time.
     */
    List<GoalEntity> getActiveByConversionEvent(String conversionEvent, long nowInMillis);

    /**
     * @return the distinct conversion events of the goals that have not expired at the given time.
     */
    List<String> getActiveConversionEvents(long nowInMillis);

    int deleteByIds(List<Long> ids);

    /**
     * Deletes the goals that have expired at the given time.
     */
    int deleteExpired(long nowInMillis);
}
