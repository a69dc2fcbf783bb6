/*
 * Builds a GeofencingManager from the application context provider, so callers only pass the
 * config and logger.
 */
package com.valranix.appconnect.sdk.location;

import android.annotation.SuppressLint;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

public class AppConnectGeofencingClient extends GeofencingManager {

    /**
     * Only silences the lint warning about missing location permission; no permission is checked
     * at runtime here.
     */
    @SuppressLint("MissingPermission")
    public AppConnectGeofencingClient(final AppConnectConfig connectConfig,
                                      final Logger logger) {

        super(ApplicationContextProvider.getInstance(), connectConfig, logger);
    }
}
