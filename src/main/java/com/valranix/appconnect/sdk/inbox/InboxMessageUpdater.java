package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.NonNull;

/**
 * Changes a stored inbox message.
 */
public interface InboxMessageUpdater {

    /**
     * @return the message as it is to be stored.
     */
    @NonNull
    InboxMessage update(@NonNull InboxMessage message);
}
