/*
 * Declares the Events operations that EventDao and its queries need: append, read oldest first,
 * count, delete by id and trim the oldest rows.
 */
package com.valranix.appconnect.sdk.db;

import java.util.List;

/**
 * Queries of the Events table, a queue kept in _id order.
 */
public interface EventRoomDao {

    long insert(EventEntity entity);

    /**
     * @param limit the number of rows to return, the oldest first; -1 returns all.
     */
    List<EventEntity> getTop(int limit);

    int deleteByIds(List<Long> ids);

    int count();

    /**
     * Deletes the given number of rows, the oldest first.
     */
    int deleteOldest(int count);
}
