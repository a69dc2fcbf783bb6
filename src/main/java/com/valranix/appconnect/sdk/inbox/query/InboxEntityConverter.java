/*
 * Turns an InboxEntity row back into an InboxMessage, mirroring InboxDao.toEntity: millisecond
 * columns become Date objects, the JSON payload column becomes an InboxPayloadWrapper, and the row
 * id is carried over so a later update writes to the same row. Null columns stay null throughout.
 */
package com.valranix.appconnect.sdk.inbox.query;

import com.valranix.appconnect.sdk.db.InboxEntity;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxPayloadWrapper;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Converter;

import java.util.Date;

/**
 * Converts Inbox table rows into inbox messages. The payload column holds the JSON of the
 * payload wrapper.
 */
final class InboxEntityConverter {

    /**
     * Stateless, so the one shared converter serves every query; each call builds a new message
     * and a new payload object.
     */
    static final Converter<InboxEntity, InboxMessage> TO_INBOX_MESSAGE = entity -> new InboxMessage(
            entity.id,
            entity.inboxId,
            entity.type,
            toDate(entity.receivedDate),
            toDate(entity.expirationDate),
            entity.customerId,
            entity.payload == null
                    ? null
                    : AppConnectJsonConverter.getInstance().fromJson(entity.payload, InboxPayloadWrapper.class),
            entity.status);

    /**
     * Only the static converter is used, so no instances are made.
     */
    private InboxEntityConverter() {
    }

    private static Date toDate(final Long millis) {
        // Null stays null, so a message stored without an expiration date reads back without one.
        return millis == null ? null : new Date(millis);
    }
}
