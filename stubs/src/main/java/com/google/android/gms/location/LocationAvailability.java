// Stand-in for Google Play services' LocationAvailability: what the device sends to a location
// update PendingIntent when locations become available or unavailable. In the stand-in, an intent
// carries it as a boolean extra under EXTRA_LOCATION_AVAILABLE.
package com.google.android.gms.location;

import android.content.Intent;

public final class LocationAvailability {

    /** Stand-in only: the extra that carries whether locations are available. */
    public static final String EXTRA_LOCATION_AVAILABLE = "com.google.android.gms.location.EXTRA_LOCATION_AVAILABLE";

    private final boolean locationAvailable;

    private LocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public static boolean hasLocationAvailability(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_LOCATION_AVAILABLE);
    }

    /** The availability the intent carries, or null if it carries none. */
    public static LocationAvailability extractLocationAvailability(Intent intent) {
        if (!hasLocationAvailability(intent)) {
            return null;
        }
        // An extra of another type reads as unavailable.
        return new LocationAvailability(intent.getBooleanExtra(EXTRA_LOCATION_AVAILABLE, false));
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
