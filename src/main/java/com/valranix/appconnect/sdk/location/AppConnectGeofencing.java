/*
 * Defines the switch for geofencing: query whether it is enabled, turn it on, or turn it off.
 */
package com.valranix.appconnect.sdk.location;

import android.annotation.TargetApi;

public interface AppConnectGeofencing {

    boolean isEnabled();

    @TargetApi(android.os.Build.VERSION_CODES.Q)
    void enableGeoFencing();

    void disableGeoFencing();
}
