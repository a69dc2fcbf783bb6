/*
 * Holds one Inbox row as public, mutable fields that InboxRoomDao_Impl binds in column order and
 * rebuilds from cursors. Every field is boxed, so any column may be NULL, and a NULL travels as
 * Java null in both directions.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the Inbox table. Dates are epoch milliseconds; a null expiration date never expires.
 */
public class InboxEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column INBOX_ID.
     */
    public String inboxId;

    /**
     * Column TYPE.
     */
    public String type;

    /**
     * Column RECEIVED_DATE.
     */
    public Long receivedDate;

    /**
     * Column EXPIRATION_DATE.
     */
    public Long expirationDate;

    /**
     * Column CUSTOMER_ID; null for a message every customer sees.
     */
    public String customerId;

    /**
     * Column PAYLOAD.
     */
    public String payload;

    /**
     * Column STATUS.
     */
    public String status;

    /**
     * Stores each argument as given, with no checks. readEntities passes values in this order, so
     * the parameter order has to match the order it reads the columns.
     */
    public InboxEntity(final Long id,
                       final String inboxId,
                       final String type,
                       final Long receivedDate,
                       final Long expirationDate,
                       final String customerId,
                       final String payload,
                       final String status) {
        this.id = id;
        this.inboxId = inboxId;
        this.type = type;
        this.receivedDate = receivedDate;
        this.expirationDate = expirationDate;
        this.customerId = customerId;
        this.payload = payload;
        this.status = status;
    }
}
