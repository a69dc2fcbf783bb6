package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.network.push.NearbyGeofencesResponseModel;
import com.valranix.appconnect.sdk.network.push.PushEventsByGeofenceResponseModel;
import com.valranix.retrofit2.Call;

/**
 * Each method returns a Call; GeofenceTransitionWorker enqueues one getPushEventForGeofence call
 * per triggered geofence id.
 */
public interface AppConnectGeofenceService {

    @h3.f_2("push-manager/geofence")
    Call<NearbyGeofencesResponseModel> getNearbyGeofences(
            @h3.t_2("latitude") double latitude,
            @h3.t_2("longitude") double longitude,
            @h3.t_2("size") int numberOfGeofences);

    @h3.f_2("push-manager/geofence/{geofenceId}/push")
    Call<PushEventsByGeofenceResponseModel> getPushEventForGeofence(
            @h3.s_2("geofenceId") String geofenceId,
            @h3.t_2("deviceId") String deviceID,
            @h3.t_2("action") String event,
            @h3.t_2("languageCode") String languageCode);
}
