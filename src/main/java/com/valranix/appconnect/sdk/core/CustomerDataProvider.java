/*
 * Package-private interface; the storage is returned as a KeyValueDBI.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.db.KeyValueDBI;

/**
 * Supplies the key value storage that holds the customer id.
 */
interface CustomerDataProvider {

    KeyValueDBI getCustomerDataSource();
}
