package com.valranix.appconnect.sdk.inbox;

import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.List;

/**
 * Storage of the inbox messages. Every call is asynchronous and answers through its callbacks,
 * which may be null.
 */
public interface InboxDataDBI {

    /**
     * Deletes the messages with the given ids; the callback receives whether the delete succeeded.
     */
    void deleteByPrimaryKey(List<Long> ids, Callback<Boolean> callback);

    /**
     * The callback receives the messages the query selects for the customer that have not expired
     * at the current time.
     */
    void select(InboxQuery query, String customerId, CurrentTimeProvider timeProvider,
                Callback<List<InboxMessage>> callback);

    /**
     * Stores a message unless one with the same inbox id is stored already. Expired messages are
     * deleted first, and afterwards the oldest messages beyond the inbox storage limit.
     *
     * @param expiredCallback    receives the ids of the expired messages deleted.
     * @param overLimitCallback  receives the ids of the messages deleted for the storage limit.
     * @param createdCallback    receives the stored message with its id, or null when it was not
     *                           stored.
     */
    void insertNewMessage(InboxMessage message,
                          Callback<List<Long>> expiredCallback,
                          Callback<List<Long>> overLimitCallback,
                          Callback<InboxMessage> createdCallback);

    /**
     * Changes the message with the id; the callback receives the changed message, or null when
     * there is none.
     */
    void update(long id, InboxMessageUpdater updater, Callback<InboxMessage> callback);

    /**
     * Changes the message with the inbox id; the callback receives the changed message, or null
     * when there is none.
     */
    void update(String inboxId, InboxMessageUpdater updater, Callback<InboxMessage> callback);

    /**
     * Changes the messages with the ids; the callback receives the changed messages.
     */
    void updateByPrimaryKeys(List<Long> ids, InboxMessageUpdater updater, Callback<List<InboxMessage>> callback);
}
