// Stand-in for Google Play services' LocationResult: the locations the device sends to a location
// update PendingIntent. In the stand-in, an intent carries them as a parcelable array list of
// android.location.Location (oldest first) under EXTRA_LOCATIONS, e.g.
//   pendingIntent.send(context, 0, new Intent().putParcelableArrayListExtra(
//       LocationResult.EXTRA_LOCATIONS, new ArrayList<>(List.of(location))));
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.List;

public final class LocationResult {

    /** Stand-in only: the extra that carries the locations. */
    public static final String EXTRA_LOCATIONS = "com.google.android.gms.location.EXTRA_LOCATIONS";

    private final List<Location> locations;

    private LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_LOCATIONS);
    }

    /** The result the intent carries, or null if it carries none. */
    @SuppressWarnings("deprecation")
    public static LocationResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        List<Location> locations = intent.getParcelableArrayListExtra(EXTRA_LOCATIONS);
        // hasResult can be true while this gives null, when the extra holds no parcelable list.
        return locations == null ? null : new LocationResult(locations);
    }

    /** The most recent location, or null if there is none. */
    public Location getLastLocation() {
        return locations.isEmpty() ? null : locations.get(locations.size() - 1);
    }
}
