/*
 * JSON model of one geofence: an id, an optional name, a centre point and a radius. Moshi fills it
 * through the private no-argument constructor, and the public constructor lets code build one
 * directly. @RequiredField marks the id, both coordinates and the radius. toString ends with a
 * newline, so a printed list of geofences shows one per line.
 */
package com.valranix.appconnect.sdk.network.models;

import com.valranix.appconnect.sdk.internal.StringBuilderAppender;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

@NullSafe
public final class AppConnectGeofence {

    // region Fields
    @RequiredField
    @Json(name = "geofenceId")
    private String geofenceId;

    @Json(name = "geofenceName")
    private String geofenceName;

    /**
     * Declared before latitude, matching the public constructor, which also takes longitude first.
     */
    @RequiredField
    @Json(name = "longitude")
    private double longitude;

    @RequiredField
    @Json(name = "latitude")
    private double latitude;

    @RequiredField
    @Json(name = "radius")
    private float radius;
    // endregion Fields

    // region Ctors
    private AppConnectGeofence() {
    }
    // endregion Ctors

    // region Getters
    public String getGeofenceId() {
        return geofenceId;
    }

    public String getGeofenceName() {
        return geofenceName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
    // endregion Getters

    // region Members
    @Override
    public String toString() {
        // The nested StringBuilderAppender calls add the two quoted string fields. The numeric
        // fields follow as plain appends.
        return StringBuilderAppender.append(
                StringBuilderAppender.append(
                        StringBuilderFactory.create("AppConnectGeofence{geofenceId='"),
                        geofenceId, '\'', ", geofenceName='"),
                geofenceName, '\'', ", longitude=")
                .append(longitude)
                .append(", latitude=")
                .append(latitude)
                .append(", radius=")
                .append(radius)
                .append("}\n")
                .toString();
    }
    // endregion Members

    public AppConnectGeofence(String geofenceId,
                              String geofenceName,
                              double longitude,
                              double latitude,
                              float radius) {
        this.geofenceId = geofenceId;
        this.geofenceName = geofenceName;
        // Arguments arrive longitude then latitude. Passing them in the usual latitude-longitude
        // order would silently swap the point.
        this.longitude = longitude;
        this.latitude = latitude;
        this.radius = radius;

    }
}
