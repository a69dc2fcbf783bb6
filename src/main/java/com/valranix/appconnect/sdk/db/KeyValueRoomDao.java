/*
 * Declares the lookup, the replacing write and the delete by key that KeyValueRoomDao_Impl
 * implements and KeyValueDao calls.
 */
package com.valranix.appconnect.sdk.db;

/**
 * Queries of the KeyValue table.
 */
public interface KeyValueRoomDao {

    /**
     * @return the row of the key, or null.
     */
    KeyValueEntity get(String key);

    void insertOrReplace(KeyValueEntity entity);

    int delete(String key);
}
