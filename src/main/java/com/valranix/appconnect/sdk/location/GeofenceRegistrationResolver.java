package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

/**
 * Starts the nearby-geofence fetch for one location. The worker's result is set later by the
 * callback chain, not here.
 */
final class GeofenceRegistrationResolver
    implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {

    final double latitude;

    final double longitude;

    final GeofenceEnvironment dependencies;

    /**
     * Only GeofenceDependencies is accepted, so the cast in attachCompleter always holds.
     */
    GeofenceRegistrationResolver(
        final GeofenceDependencies geofenceDependencies,
        final double latitude,
        final double longitude
    ) {
        this.dependencies = geofenceDependencies;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public Object attachCompleter(
        final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer
    ) {
        final GeofenceDependencies geofenceDependencies =
            (GeofenceDependencies) dependencies;
        geofenceDependencies
            .getGeofencingService2()
            .getNearbyGeofences(latitude, longitude,
                geofenceDependencies.geofenceSizePerLocation)
            .enqueue(
                new NearbyGeofencesCallBack(
                    geofenceDependencies.getLogger(),
                    geofenceDependencies,
                    completer
                )
            );
        // CallbackToFutureAdapter uses the returned object only as a debug label for the future.
        return "GeoFence Registration job service";
    }

}
