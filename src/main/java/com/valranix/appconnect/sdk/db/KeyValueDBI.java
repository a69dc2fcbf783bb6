/*
 * Defines an asynchronous string store keyed by the Key enum. KeyValueDao backs it with the
 * KeyValue table, and NoOpAppConnectDBI backs it with a stub that stores nothing.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.Callback;

/**
 * String values stored under a fixed set of keys. Every call is asynchronous and answers through
 * its callback, which may be null.
 */
public interface KeyValueDBI {

    /**
     * The keys values are stored under.
     */
    enum Key {
        /**
         * The constant's name is the KeyValue row key that KeyValueDao reads and writes, so
         * renaming it leaves earlier values unreachable.
         */
        CustomerId
    }

    /**
     * The callback receives the stored value, or null when there is none.
     */
    void getString(Key key, Callback<String> callback);

    /**
     * The callback receives whether the value was stored.
     */
    void setString(Key key, String value, Callback<Boolean> callback);

    /**
     * The callback receives whether the value was removed.
     */
    void remove(Key key, Callback<Boolean> callback);
}
