/*
 * Holds one Events row; the constructor sets only the payload, leaving id null so insertion binds
 * NULL and SQLite assigns the id.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the Events table: an event stored as JSON, in insertion order of _id.
 */
public class EventEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column PAYLOAD.
     */
    public String payload;

    public EventEntity(final String payload) {
        this.payload = payload;
    }
}
