/*
 * Same effect as MessageStatusUpdater built with "READ", but holds no state, so one instance can
 * serve any number of updates.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.NonNull;

/**
 * Marks an inbox message as read.
 */
final class ReadMessageUpdater implements InboxMessageUpdater {

    @NonNull
    @Override
    public InboxMessage update(@NonNull final InboxMessage message) {
        return message.withStatus("READ");
    }
}
