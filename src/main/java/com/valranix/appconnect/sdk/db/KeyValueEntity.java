/*
 * Maps one KeyValue row. Its typed columns let a key hold a string, integer, long, float or
 * boolean, and KeyValueRoomDao_Impl writes all six columns on every insert.
 */
package com.valranix.appconnect.sdk.db;

import androidx.annotation.NonNull;

/**
 * A row of the KeyValue table. The key is the primary key; one value column is used per row.
 */
public class KeyValueEntity {

    /**
     * Column key.
     */
    @NonNull
    public String key;

    /**
     * Column string_value.
     */
    public String stringValue;

    /**
     * Column integer_value.
     */
    public Integer integerValue;

    /**
     * Column long_value.
     */
    public Long longValue;

    /**
     * Column float_value.
     */
    public Float floatValue;

    /**
     * Column boolean_value, stored as 0 or 1.
     */
    public Boolean booleanValue;

    /**
     * Only the key is set; every value column starts as null.
     */
    public KeyValueEntity(@NonNull final String key) {
        this.key = key;
    }
}
