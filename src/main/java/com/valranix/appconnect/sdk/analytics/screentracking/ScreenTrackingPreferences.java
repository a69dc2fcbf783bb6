/*
 * Keeps the last view id in a shared preferences file for the instance id given to the base class.
 * The base class resolves the actual preferences from the file name returned here.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * {@link ScreenTrackingStorage} kept in shared preferences.
 */
public class ScreenTrackingPreferences extends AppConnectPreferences implements ScreenTrackingStorage {

    /**
     * Changing the file or key name makes values stored under the old ones unreachable.
     */
    private static final String FILE_NAME = "61b29bcf80f9bbfa3811f16666f837f4ab34d3f5";
    private static final String KEY_LAST_VIEW_ID = "89da14c83f75c14f259dadb705255e2fa6c8c200";

    public ScreenTrackingPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                     final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    @Override
    public String getLastViewId() {
        // Null when nothing has been stored yet.
        return getPreferences().getString(KEY_LAST_VIEW_ID, null);
    }

    @Override
    public void setLastViewId(final String viewId) {
        // apply writes asynchronously: later reads in this process see the new value, but it may
        // be lost if the process dies first.
        getPreferences().edit().putString(KEY_LAST_VIEW_ID, viewId).apply();
    }
}
