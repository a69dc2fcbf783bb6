// Stand-in for Google Play services' GeofenceStatusCodes: the geofencing error codes and their
// names.
package com.google.android.gms.location;

public final class GeofenceStatusCodes {

    /** Geofencing is not available now, e.g. location is turned off on the device. */
    public static final int GEOFENCE_NOT_AVAILABLE = 1000;
    /** The app would have more geofences than the device keeps per app. */
    public static final int GEOFENCE_TOO_MANY_GEOFENCES = 1001;

    private GeofenceStatusCodes() {
    }

    public static String getStatusCodeString(int statusCode) {
        switch (statusCode) {
            case GEOFENCE_NOT_AVAILABLE:
                return "GEOFENCE_NOT_AVAILABLE";
            case GEOFENCE_TOO_MANY_GEOFENCES:
                return "GEOFENCE_TOO_MANY_GEOFENCES";
            // Codes that Play services names but this class lacks, such as
            // GEOFENCE_TOO_MANY_PENDING_INTENTS, end up here too.
            default:
                return "unknown status code: " + statusCode;
        }
    }
}
