package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.util.Callback;

/**
 * Ends the registration work with failure when adding geofences fails.
 */
final class GeofenceAddFailureCallback
    implements Callback<java.lang.Exception> {

    private final GeofenceEnvironment dependencies;

    private final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    /**
     * dependencies must be a GeofenceDependencies; onComplete casts it.
     */
    GeofenceAddFailureCallback(
        final  GeofenceEnvironment dependencies,
        final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer
    ) {
        this.dependencies = dependencies;
        this.completer = completer;
    }

    @Override
    public void onComplete(final Exception param) {
        ((GeofenceDependencies) dependencies).getLogger().error(
            "Geofences could not be added",
            param
        );
        completer.set(ListenableWorker.Result.failure());
    }
}
