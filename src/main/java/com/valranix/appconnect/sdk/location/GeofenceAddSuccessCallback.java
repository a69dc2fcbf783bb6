/*
 * Handles a successful add of geofences. It logs, at debug level, the list it was built with and
 * then completes the worker's future with a success result, which finishes the registration job.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

final class GeofenceAddSuccessCallback
    implements Callback<java.lang.Void> {

    private final GeofenceDependencies dependencies;

    /**
     * Used only for the debug log, so the element type is left open and any list can be reported.
     */
    private final List<?> addedGeofences;

    private final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    GeofenceAddSuccessCallback(
        final GeofenceDependencies dependencies,
        final List<?> addedGeofences,
        final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer
    ) {
        this.dependencies = dependencies;
        this.addedGeofences = addedGeofences;
        this.completer = completer;
    }

    @Override
    public void onComplete(final Void param) {
        dependencies.getLogger().debug(
            "Following geofences has been successfully added",
            addedGeofences
        );
        // Resolving the future here is what marks the whole registration run as successful.
        completer.set(ListenableWorker.Result.success());
    }
}
