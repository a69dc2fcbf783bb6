/*
 * Handles a failed attempt to add geofences. It logs the exception through the logger of the
 * shared dependencies, then completes the worker's future with a failure result, which ends the
 * registration job without success.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.util.Callback;

final class GeofenceAddFailureCallback
    implements Callback<java.lang.Exception> {

    private final GeofenceDependencies dependencies;

    private final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    GeofenceAddFailureCallback(
        final GeofenceDependencies dependencies,
        final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer
    ) {
        this.dependencies = dependencies;
        this.completer = completer;
    }

    @Override
    public void onComplete(final Exception param) {
        dependencies.getLogger().error(
            "Geofences could not be added",
            param
        );
        // Setting the completer resolves the future handed to the work framework, so the job
        // counts as done only once this line runs.
        completer.set(ListenableWorker.Result.failure());
    }
}
