/*
 * Persists the single geofencing-enabled flag in a preferences file reached through the
 * AppConnectPreferences base class. Reads and writes go through the same key, and the flag reads
 * false until the first write.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * Keeps whether geofencing is enabled.
 */
public class LocationStatePreferences extends AppConnectPreferences {

    /**
     * Fixed file name; changing it would leave an earlier flag behind in the old file, so the flag
     * would read false again.
     */
    private static final String FILE_NAME = "10038190f12d5a70d10ce48df697702ad9127872";
    /**
     * The key must stay the same across releases for a stored flag to be found.
     */
    private static final String KEY_GEOFENCE_ENABLED = "d64e15840c20eb2128b764ad3dfeedc5d5840240";

    public LocationStatePreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                    final String instanceId) {
        // The file lookup and any use of the instance id are handled by AppConnectPreferences.
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    /**
     * @return false until enabled
     */
    public boolean isGeofenceEnabled() {
        // Also false when the file or key does not exist yet.
        return getPreferences().getBoolean(KEY_GEOFENCE_ENABLED, false);
    }

    public void setGeofenceEnabled(final boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // read right after this sees the new value.
        getPreferences().edit().putBoolean(KEY_GEOFENCE_ENABLED, enabled).apply();
    }
}
