/*
 * Declares the reads and writes of the ActionBasedMessage table over ActionBasedMessageEntity
 * rows: bulk insert, insert-or-replace of one row, lookup by MESSAGE_ID, and deletion of given
 * rows or of all rows.
 */
package com.valranix.appconnect.sdk.db;

import java.util.List;

/**
 * Queries of the ActionBasedMessage table.
 */
public interface ActionBasedMessageRoomDao {

    void deleteAll(List<ActionBasedMessageEntity> entities);

    List<ActionBasedMessageEntity> getAll();

    /**
     * @return at most one row with the given MESSAGE_ID.
     */
    List<ActionBasedMessageEntity> getSingleByMessageId(String messageId);

    void insertAll(List<ActionBasedMessageEntity> entities);

    void insertOrReplace(ActionBasedMessageEntity entity);

    void deleteAll();
}
