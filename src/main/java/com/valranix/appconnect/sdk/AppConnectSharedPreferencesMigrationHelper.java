package com.valranix.appconnect.sdk;

import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Migrations of the SDK's shared preferences.
 */
interface AppConnectSharedPreferencesMigrationHelper {

    /**
     * Moves a customer id kept in the preferences of older versions into the database.
     */
    void applyMigrationForCustomerId(AppConnectSharedPreferencesProvider preferencesProvider,
                                     AppConnectDBI appConnectDBI,
                                     String instanceId,
                                     Logger logger);

    /**
     * Moves the preference values of the time before several instances into the instance's own
     * files.
     */
    void applyMigrationForMultipleInstance(AppConnectSharedPreferencesProvider preferencesProvider,
                                           String instanceId);
}
