/*
 * Public inbox API, implemented by AppConnectInboxClient through InboxClientImpl and by
 * AppConnectNoOpInboxClient. Reads, reads-with-marking and deletes answer through a Callback
 * rather than a return value. Change notices come in two families: the "All" subscriptions include
 * changes made through this client, while the plain ones cover only changes the SDK makes itself.
 * Only the plain subscriptions have matching unsubscribe methods in this interface.
 */
package com.valranix.appconnect.sdk.inbox;

import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.List;

/**
 * Inbox API of the SDK: the stored push and in-app messages of the current customer.
 */
public interface InboxClient {

    /**
     * Deletes the message with the given id. The callback gets whether it succeeded.
     */
    void deleteMessage(long messageId, Callback<Boolean> callback);

    /**
     * Deletes the messages with the given ids. The callback gets whether it succeeded.
     */
    void deleteMessages(List<Long> messageIds, Callback<Boolean> callback);

    /**
     * Gets the messages of the current customer that have not expired, anonymous ones included.
     */
    void getMessages(Callback<List<InboxMessage>> callback);

    /**
     * Gets the messages of the current customer that have not expired and match the query.
     */
    void getMessages(InboxQuery query, Callback<List<InboxMessage>> callback);

    /**
     * Marks the message with the given id as read. The callback gets the updated message.
     */
    void readMessage(long messageId, Callback<InboxMessage> callback);

    /**
     * Marks the messages with the given ids as read. The callback gets the updated messages.
     */
    void readMessage(List<Long> ids, Callback<List<InboxMessage>> callback);

    /**
     * Subscribes to every deletion, including the ones made through this client.
     */
    void subscribeToAllDeleteMessages(Subscriber<Long> subscriber);

    /**
     * Subscribes to every update, including the ones made through this client.
     */
    void subscribeToAllUpdateMessages(Subscriber<InboxMessage> subscriber);

    /**
     * Registers a subscriber for created messages; the no-op client drops it, so no creation is
     * reported while the SDK is disabled.
     */
    void subscribeToCreateMessages(Subscriber<InboxMessage> subscriber);

    /**
     * Subscribes to deletions made by the SDK itself, such as expired or over-limit messages.
     */
    void subscribeToDeleteMessages(Subscriber<Long> subscriber);

    /**
     * Subscribes to updates made by the SDK itself, such as push messages opened or dismissed.
     */
    void subscribeToUpdateMessages(Subscriber<InboxMessage> subscriber);

    /**
     * Removes a subscriber registered with subscribeToCreateMessages.
     */
    void unsubscribeToCreateMessages(Subscriber<InboxMessage> subscriber);

    /**
     * Pairs with subscribeToDeleteMessages; this interface declares no removal for
     * subscribeToAllDeleteMessages.
     */
    void unsubscribeToDeleteMessages(Subscriber<Long> subscriber);

    /**
     * Pairs with subscribeToUpdateMessages; this interface declares no removal for
     * subscribeToAllUpdateMessages.
     */
    void unsubscribeToUpdateMessages(Subscriber<InboxMessage> subscriber);
}
