// Stand-in for Google Play services' GeofencingRequest: the geofences to add. The initial trigger
// (which transitions fire at once for a device already inside or outside them) is not modelled:
// no transition fires by itself here (see GeofencingClient), so it is not kept.
package com.google.android.gms.location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GeofencingRequest {

    private final List<Geofence> geofences;

    private GeofencingRequest(List<Geofence> geofences) {
        this.geofences = Collections.unmodifiableList(geofences);
    }

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public static final class Builder {

        private final List<Geofence> geofences = new ArrayList<>();

        public Builder setInitialTrigger(int initialTrigger) {
            return this;
        }

        public Builder addGeofences(List<Geofence> geofences) {
            this.geofences.addAll(geofences);
            return this;
        }

        public GeofencingRequest build() {
            // An empty request builds here; Play services' build throws IllegalArgumentException
            // when no geofence was added.
            return new GeofencingRequest(new ArrayList<>(geofences));
        }
    }
}
