package com.valranix.appconnect.sdk.location;

/**
 * Geofencing used when the SDK is disabled: never enabled, and enabling does nothing.
 */
public class AppConnectNoOpGeofencing implements AppConnectGeofencing {

    @Override
    public boolean isEnabled() {
        // Always false, even right after enableGeoFencing, since that call changes nothing.
        return false;
    }

    @Override
    public void enableGeoFencing() {
        // no-op
    }

    @Override
    public void disableGeoFencing() {
        // no-op
    }
}
