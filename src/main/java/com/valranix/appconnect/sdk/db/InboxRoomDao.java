/*
 * Declares the Inbox operations that InboxRoomDao_Impl runs: reads by raw query, by row id or by
 * INBOX_ID, a single insert, batch update and delete, and the id lookups used to remove expired or
 * surplus rows.
 */
package com.valranix.appconnect.sdk.db;

import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.List;

/**
 * Queries of the Inbox table.
 */
public interface InboxRoomDao {

    /**
     * Runs a raw SELECT over the Inbox table.
     */
    List<InboxEntity> getSelected(SupportSQLiteQuery query);

    long insert(InboxEntity entity);

    int update(List<InboxEntity> entities);

    List<InboxEntity> getByIds(List<Long> ids);

    List<InboxEntity> getByInboxId(String inboxId);

    int deleteByIds(List<Long> ids);

    /**
     * @return the ids of the messages that have expired at the given time.
     */
    List<Long> getExpiredIds(long nowInMillis);

    /**
     * @return the ids of the given number of messages, the oldest received first.
     */
    List<Long> getOldestIds(int count);

    /**
     * Returns the number of rows in the table, with no filter.
     */
    int count();
}
