// Stand-in for Google Play services' Geofence: a circular region the device watches for the app.
// Expiry is not modelled: a stored geofence stays until it is removed.
package com.google.android.gms.location;

public interface Geofence {

    int GEOFENCE_TRANSITION_ENTER = 1;
    int GEOFENCE_TRANSITION_EXIT = 2;

    String getRequestId();

    double getLatitude();

    float getRadius();

    /** The transitions (GEOFENCE_TRANSITION_* bits) the app asked to be told of. */
    int getTransitionTypes();

    final class Builder {

        private String requestId;
        private double latitude;
        private double longitude;
        private float radius;
        private int transitionTypes;

        public Builder setRequestId(String requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setCircularRegion(double latitude, double longitude, float radius) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.radius = radius;
            return this;
        }

        public Builder setTransitionTypes(int transitionTypes) {
            this.transitionTypes = transitionTypes;
            return this;
        }

        /** Expiry is not modelled (see Geofence). */
        public Builder setExpirationDuration(long durationMillis) {
            return this;
        }

        /**
         * No check here, while Play services' build throws IllegalArgumentException when request
         * id, region or transition types are unset; GeofencingEvent builds id-only geofences
         * through this.
         */
        public Geofence build() {
            return new CircularGeofence(requestId, latitude, longitude, radius, transitionTypes);
        }

        private static final class CircularGeofence implements Geofence {

            private final String requestId;
            private final double latitude;
            private final double longitude;
            private final float radius;
            private final int transitionTypes;

            CircularGeofence(String requestId, double latitude, double longitude, float radius, int transitionTypes) {
                this.requestId = requestId;
                this.latitude = latitude;
                this.longitude = longitude;
                this.radius = radius;
                this.transitionTypes = transitionTypes;
            }

            @Override
            public String getRequestId() {
                return requestId;
            }

            @Override
            public double getLatitude() {
                return latitude;
            }

            @Override
            public float getRadius() {
                return radius;
            }

            @Override
            public int getTransitionTypes() {
                return transitionTypes;
            }

            @Override
            public String toString() {
                return "Geofence[" + requestId + " " + latitude + "," + longitude + " r=" + radius
                        + " transitions=" + transitionTypes + "]";
            }
        }
    }
}
