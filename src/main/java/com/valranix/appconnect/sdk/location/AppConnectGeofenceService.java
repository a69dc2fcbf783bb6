/*
 * Declares the Retrofit endpoints for geofence data. One lists nearby geofences around a
 * coordinate, and the other fetches the push events tied to one geofence.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.network.push.NearbyGeofencesResponseModel;
import com.valranix.appconnect.sdk.network.push.PushEventsByGeofenceResponseModel;
import retrofit2.Call;

public interface AppConnectGeofenceService {

    /**
     * Returns geofences near the coordinates; numberOfGeofences is sent as the size parameter.
     */
    @retrofit2.http.GET("push-manager/geofence")
    Call<NearbyGeofencesResponseModel> getNearbyGeofences(
            @retrofit2.http.Query("latitude") double latitude,
            @retrofit2.http.Query("longitude") double longitude,
            @retrofit2.http.Query("size") int numberOfGeofences);

    /**
     * The geofence id fills the path segment, and the transition event is sent as the action
     * parameter.
     */
    @retrofit2.http.GET("push-manager/geofence/{geofenceId}/push")
    Call<PushEventsByGeofenceResponseModel> getPushEventForGeofence(
            @retrofit2.http.Path("geofenceId") String geofenceId,
            @retrofit2.http.Query("deviceId") String deviceID,
            @retrofit2.http.Query("action") String event,
            @retrofit2.http.Query("languageCode") String languageCode);
}
