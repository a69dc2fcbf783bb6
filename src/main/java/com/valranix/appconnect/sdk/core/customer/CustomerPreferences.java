/*
 * Preferences file for the customer id. It differs from AppConnectPreferences only in the file
 * name it reports, and construction passes the provider and instance id straight to the parent.
 */
package com.valranix.appconnect.sdk.core.customer;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * File where the customer id was kept before it moved to the database. The customer id migration
 * reads it under the same name.
 */
public class CustomerPreferences extends AppConnectPreferences {

    /**
     * The migration opens the file by this exact value, so changing it would leave the earlier
     * stored id unread.
     */
    private static final String FILE_NAME = "5d56987ce45da086d03e1c67da21ab7afa4776ca";

    public CustomerPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                               final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
