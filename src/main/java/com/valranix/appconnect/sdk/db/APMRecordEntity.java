/*
 * Plain holder for one APMRecord row: an id and the record's JSON payload.
 */
package com.valranix.appconnect.sdk.db;

/**
 * A row of the APMRecord table: an APM record stored as JSON, in insertion order of _id.
 */
public class APMRecordEntity {

    /**
     * Column _id; null until the row is inserted.
     */
    public Long id;

    /**
     * Column PAYLOAD.
     */
    public String payload;

    /**
     * The id is left null for a new entity.
     */
    public APMRecordEntity(final String payload) {
        this.payload = payload;
    }
}
