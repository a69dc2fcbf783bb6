/*
 * Value holder for one transition event: the transition string and the ids of the geofences
 * involved, both stored as given. Neither value is checked for null or for one of the two
 * transition names.
 */
package com.valranix.appconnect.sdk.location;

/**
 * A geofence transition reported by a location extension: the transition type and the ids of
 * the geofences that triggered it.
 */
public final class AppConnectGeofenceTransition {

    /**
     * "ON_ENTER" or "ON_EXIT".
     */
    private final String transition;

    /**
     * The array is kept and returned as passed in, so changes to it by either side show through.
     */
    private final String[] geofenceIds;

    public AppConnectGeofenceTransition(final String transition, final String[] geofenceIds) {
        this.transition = transition;
        this.geofenceIds = geofenceIds;
    }

    /**
     * @return the transition type, "ON_ENTER" or "ON_EXIT".
     */
    public String getTransition() {
        return transition;
    }

    /**
     * @return the ids of the triggering geofences.
     */
    public String[] getGeofenceIds() {
        return geofenceIds;
    }
}
