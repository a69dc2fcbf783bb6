package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * A store of records kept in the order they were added. Every call is asynchronous and answers
 * through its callback, which may be null.
 */
public interface AppConnectDataDBI<T> {

    /**
     * Adds the record; the callback receives whether it was stored.
     */
    void insert(T record, Callback<Boolean> callback);

    /**
     * Reads the oldest records first.
     *
     * @param limit the number of records to read; -1 reads all.
     */
    void getTopRecords(Callback<List<T>> callback, int limit);

    /**
     * Removes the given records; the callback receives whether the removal succeeded.
     */
    void deleteRecords(List<T> records, Callback<Boolean> callback);
}
