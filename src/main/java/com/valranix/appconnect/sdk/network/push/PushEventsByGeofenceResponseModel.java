/*
 * Response model that Moshi fills with two lists, "enterNotifications" and "exitNotifications",
 * alongside the base success and error fields. Neither list is required, so either may be null
 * when the server leaves it out. Callers pick the list that matches the transition they handle.
 */
package com.valranix.appconnect.sdk.network.push;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.models.GeofenceNotification;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * The notifications to show when a geofence is entered or exited. The JSON keys are not given by
 * the code; they are the fields' own names.
 */
@NullSafe
public final class PushEventsByGeofenceResponseModel extends BaseResponseModel {

    @Json(name = "enterNotifications")
    private List<GeofenceNotification> enterNotifications;

    @Json(name = "exitNotifications")
    private List<GeofenceNotification> exitNotifications;

    private PushEventsByGeofenceResponseModel() {
        super();
    }

    public List<GeofenceNotification> getEnterNotifications() {
        return enterNotifications;
    }

    public List<GeofenceNotification> getExitNotifications() {
        return exitNotifications;
    }
}
