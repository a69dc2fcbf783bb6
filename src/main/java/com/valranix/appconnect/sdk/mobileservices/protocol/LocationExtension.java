package com.valranix.appconnect.sdk.mobileservices.protocol;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.location.AppConnectGeofenceTransition;
import com.valranix.appconnect.sdk.location.AppConnectLocationRequest;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * Location and geofencing functions of a mobile services provider.
 */
public interface LocationExtension {

    /**
     * @return the priority to request location updates with.
     */
    int getLocationUpdatePriority();

    /**
     * Requests location updates, delivered to the given PendingIntent.
     */
    void requestLocationUpdates(AppConnectLocationRequest request, PendingIntent callbackPendingIntent);

    /**
     * Removes the location updates registered with the given PendingIntent.
     */
    void removeLocationUpdates(PendingIntent callbackPendingIntent);

    /**
     * @param intent the intent received by the location change broadcast receiver
     * @return the location the intent carries, or null if it carries none.
     */
    @Nullable
    Location onLocationChangeBroadcastReceived(Intent intent);

    /**
     * @param intent the intent received by the geofence broadcast receiver
     * @return the geofence transition the intent carries, or null if there is none to report.
     */
    @Nullable
    AppConnectGeofenceTransition onGeofenceTransitionBroadcastReceived(Intent intent);

    /**
     * Registers the geofences, whose transitions are delivered to the given PendingIntent.
     */
    void addGeofences(List<AppConnectGeofence> geofenceList,
                      PendingIntent geofencePendingIntent,
                      @Nullable Callback<Void> successCallback,
                      @Nullable Callback<Exception> errorCallback);

    /**
     * Removes every geofence registered with the given PendingIntent.
     */
    void removeGeofences(PendingIntent geofencePendingIntent,
                         @Nullable Callback<Void> successCallback,
                         @Nullable Callback<Exception> errorCallback);
}
