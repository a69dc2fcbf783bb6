/*
 * Stands in for the real inbox client: every query completes at once on the caller's thread with
 * an empty or negative result, and every subscription call is accepted and dropped. Nothing is
 * stored or remembered, so no later call depends on an earlier one, and a subscriber passed in is
 * never called back.
 */
package com.valranix.appconnect.sdk.inbox;

import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * InboxClient that stores nothing, used while the SDK is disabled by remote config. Callbacks
 * still complete, with no messages, so callers are not left waiting.
 */
public final class AppConnectNoOpInboxClient implements InboxClient {

    @Override
    public void deleteMessage(final long messageId, final Callback<Boolean> callback) {
        // Reports false because no message exists to delete, so callers can tell nothing was
        // removed.
        complete(callback, false);
    }

    @Override
    public void deleteMessages(final List<Long> messageIds, final Callback<Boolean> callback) {
        // Reports false for any id list, including an empty one.
        complete(callback, false);
    }

    @Override
    public void getMessages(final Callback<List<InboxMessage>> callback) {
        // A new empty list on each call, so a caller that adds to its result does not affect other
        // callers.
        complete(callback, new ArrayList<>(0));
    }

    @Override
    public void getMessages(final InboxQuery query, final Callback<List<InboxMessage>> callback) {
        complete(callback, new ArrayList<>(0));
    }

    @Override
    public void readMessage(final long messageId, final Callback<InboxMessage> callback) {
        // Null is the single-message "not found" result; the list variant below answers with an
        // empty list instead.
        complete(callback, null);
    }

    @Override
    public void readMessage(final List<Long> ids, final Callback<List<InboxMessage>> callback) {
        complete(callback, new ArrayList<>(0));
    }

    /**
     * The subscriber is not kept, so no event ever reaches it and nothing needs to be released
     * later.
     */
    @Override
    public void subscribeToAllDeleteMessages(final Subscriber<Long> subscriber) {

    }

    @Override
    public void subscribeToAllUpdateMessages(final Subscriber<InboxMessage> subscriber) {

    }

    @Override
    public void subscribeToCreateMessages(final Subscriber<InboxMessage> subscriber) {

    }

    @Override
    public void subscribeToDeleteMessages(final Subscriber<Long> subscriber) {

    }

    @Override
    public void subscribeToUpdateMessages(final Subscriber<InboxMessage> subscriber) {

    }

    /**
     * Nothing was registered, so there is nothing to remove.
     */
    @Override
    public void unsubscribeToCreateMessages(final Subscriber<InboxMessage> subscriber) {

    }

    @Override
    public void unsubscribeToDeleteMessages(final Subscriber<Long> subscriber) {

    }

    @Override
    public void unsubscribeToUpdateMessages(final Subscriber<InboxMessage> subscriber) {

    }

    /**
     * A null callback is skipped, so callers may pass none; the callback runs before the calling
     * method returns.
     */
    private static <T> void complete(final Callback<T> callback, final T result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }
}
