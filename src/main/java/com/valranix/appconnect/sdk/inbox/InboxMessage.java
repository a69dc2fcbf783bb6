/*
 * Immutable value for one inbox message, built by InboxEntityConverter from a stored row, by
 * InboxDao after an insert to add the generated id, and by withStatus when an updater changes the
 * status. Every field is final and nullable; type and status are plain strings that are not
 * checked here. The Date and payload objects are shared, not copied, between a message and the
 * copies made from it.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * A stored inbox message: a push message or an in-app message, with its read status.
 */
public final class InboxMessage {

    /**
     * InboxDao ignores this on insert and stores the row with a generated id, then returns a copy
     * carrying that id.
     */
    @Nullable
    private final Long id;
    /**
     * InboxDao uses it to skip storing a duplicate; a null inboxId bypasses that check, so such
     * messages are always inserted.
     */
    @Nullable
    private final String inboxId;
    @Nullable
    private final String type;
    @Nullable
    private final Date receivedDate;
    /**
     * Stored as epoch milliseconds; null is stored as null, and InboxDao deletes expired rows
     * before each insert.
     */
    @Nullable
    private final Date expirationDate;
    /**
     * Compared with the customer id passed to InboxDataDBI.select when messages are read.
     */
    @Nullable
    private final String customerId;
    /**
     * Stored as JSON and read back as a new InboxPayloadWrapper, so a stored-and-read message
     * holds a different payload object.
     */
    @Nullable
    private final InboxPayloadWrapper payload;
    /**
     * Changed only through withStatus; any string is accepted.
     */
    @Nullable
    private final String status;

    /**
     * @param id             the database id, null for a message not stored yet
     * @param inboxId        the id of the push (push id and schedule id) or of the in-app message
     * @param type           PUSH-MESSAGE, INAPP-MESSAGE, ACTION-BASED-MESSAGE or GEOFENCE
     * @param expirationDate null for a message that never expires
     * @param customerId     null for an anonymous message
     * @param status         UNREAD, READ or DISMISSED
     */
    public InboxMessage(@Nullable final Long id, @Nullable final String inboxId,
            @Nullable final String type, @Nullable final Date receivedDate,
            @Nullable final Date expirationDate, @Nullable final String customerId,
            @Nullable final InboxPayloadWrapper payload, @Nullable final String status) {
        this.id = id;
        this.inboxId = inboxId;
        this.type = type;
        this.receivedDate = receivedDate;
        this.expirationDate = expirationDate;
        this.customerId = customerId;
        this.payload = payload;
        this.status = status;
    }

    @Nullable
    public Long getId() {
        return id;
    }

    @Nullable
    public String getInboxId() {
        return inboxId;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public Date getReceivedDate() {
        return receivedDate;
    }

    @Nullable
    public Date getExpirationDate() {
        return expirationDate;
    }

    @Nullable
    public String getCustomerId() {
        return customerId;
    }

    @Nullable
    public InboxPayloadWrapper getPayload() {
        return payload;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * @return a copy of this message with the given status.
     */
    @NonNull
    InboxMessage withStatus(@Nullable final String newStatus) {
        // Keeps the id, so writing the copy back through InboxDao replaces the same row.
        return new InboxMessage(id, inboxId, type, receivedDate, expirationDate, customerId,
                payload, newStatus);
    }
}
