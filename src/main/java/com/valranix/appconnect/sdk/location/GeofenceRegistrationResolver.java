/*
 * Bridges the geofence registration work to a listenable future. When the adapter attaches its
 * completer, the resolver asks the geofencing service for geofences near the stored coordinates,
 * limited to the per-location size from the dependencies. It then enqueues
 * NearbyGeofencesCallBack, which later completes the future.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

final class GeofenceRegistrationResolver
    implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {

    final double latitude;

    final double longitude;

    final GeofenceDependencies dependencies;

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
        // This call only enqueues the request and returns, so the future stays pending until the
        // callback sets the completer.
        dependencies
            .getGeofencingService()
            .getNearbyGeofences(latitude, longitude,
                dependencies.geofenceSizePerLocation)
            .enqueue(
                new NearbyGeofencesCallBack(
                    dependencies.getLogger(),
                    dependencies,
                    completer
                )
            );
        // The returned object only labels the future in the adapter's debug output.
        return "GeoFence Registration job service";
    }

}
