/*
 * Updater that replaces only the status and keeps every other field, the id included, so
 * InboxDataDBI update calls write the new status onto the same row; the status string is not
 * checked.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.NonNull;

/**
 * Sets the status of an inbox message.
 */
final class MessageStatusUpdater implements InboxMessageUpdater {

    @NonNull
    private final String status;

    MessageStatusUpdater(@NonNull final String status) {
        this.status = status;
    }

    @NonNull
    @Override
    public InboxMessage update(@NonNull final InboxMessage message) {
        // Returns a new message; the one passed in is left unchanged.
        return message.withStatus(status);
    }
}
