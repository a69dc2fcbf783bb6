/*
 * Plain holder for one ActionBasedMessage row, pairing a message id with its JSON payload; the
 * constructor leaves id unset, and it is filled from the table.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the ActionBasedMessage table: an action based message stored as JSON under its push id.
 */
public class ActionBasedMessageEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column MESSAGE_ID.
     */
    public String messageId;

    /**
     * Column MESSAGE_PAYLOAD.
     */
    public String messagePayload;

    public ActionBasedMessageEntity(final String messageId, final String messagePayload) {
        this.messageId = messageId;
        this.messagePayload = messagePayload;
    }
}
