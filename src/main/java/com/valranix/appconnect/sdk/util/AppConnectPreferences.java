/*
 * Base class that finds the SharedPreferences file for one SDK instance. Subclasses supply only
 * the file name and read or write through getPreferences.
 */
package com.valranix.appconnect.sdk.util;

import android.content.SharedPreferences;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;

/**
 * Base of the SDK's preference stores. Each store keeps its values in one file per SDK instance,
 * named by the instance id followed by the store's file name; the empty instance id names the
 * file used before several instances were supported.
 */
public abstract class AppConnectPreferences {

    private final AppConnectSharedPreferencesProvider sharedPreferencesProvider;

    private final String instanceId;

    protected AppConnectPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                    final String instanceId) {
        this.sharedPreferencesProvider = sharedPreferencesProvider;
        this.instanceId = instanceId;
    }

    /**
     * @return the store's file name, without the instance id
     */
    protected abstract String getFileName();

    public SharedPreferences getPreferences() {
        // Plain concatenation with no separator, so instance id "a1" and file name "prefs" give
        // "a1prefs". The file is looked up again on each call, so getFileName must return the same
        // name every time.
        return sharedPreferencesProvider.getSharedPreferences(instanceId + getFileName());
    }
}
