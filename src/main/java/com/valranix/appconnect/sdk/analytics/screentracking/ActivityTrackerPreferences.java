/*
 * Names the shared preferences file for activity tracking state, leaving all key reads and writes
 * to the AppConnectPreferences base and its users.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * File of the activity tracking state; its users read and write their own keys.
 */
public class ActivityTrackerPreferences extends AppConnectPreferences {

    /**
     * The same for every instance; the instance id goes to the base constructor instead.
     */
    private static final String FILE_NAME = "a3da6c1ae3491903ce56b53416b7e869c5060d37";

    public ActivityTrackerPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                      final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }
}
