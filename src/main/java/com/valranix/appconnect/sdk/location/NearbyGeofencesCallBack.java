/*
 * Receives the answer to the nearby-geofences request enqueued by GeofenceRegistrationResolver. A
 * successful response is passed, together with the dependencies and the completer, to
 * GeofenceRegistrationJobService.handleGeofences, and the future is left for that step to finish.
 * Network errors and server errors are logged and complete the worker's future with a failure
 * result right away.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectCallBack;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.network.push.NearbyGeofencesResponseModel;
import com.valranix.appconnect.sdk.util.logging.Logger;

@SuppressWarnings("PMD.DataClass")
final class NearbyGeofencesCallBack extends AppConnectCallBack {

    private final GeofenceDependencies dependencies;

    private final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer;

    NearbyGeofencesCallBack(
        final Logger logger,
        final GeofenceDependencies dependencies,
        final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer
    ) {
        super(logger);
        this.dependencies = dependencies;
        this.completer = completer;
    }

    @Override
    protected void onErrorResponse(
        final AppConnectNetworkConnectionError error
    ) {
        dependencies.getLogger().error(
            "Could not fetch new geofences for coordinates",
            error
        );
        // A failure ends this job run, and no geofences are registered for this location.
        completer.set(ListenableWorker.Result.failure());
    }

    @Override
    protected void onResponse(final BaseResponseModel responseModel) {
        // The cast relies on the request behind this callback returning
        // NearbyGeofencesResponseModel.
        final NearbyGeofencesResponseModel model =
            (NearbyGeofencesResponseModel) responseModel;

        dependencies.getLogger()
            .debug("Nearby geofences fetched successfully");
        // The completer is not set here, and it is passed on so the next step can report the
        // result.
        GeofenceRegistrationJobService.handleGeofences(dependencies,
            model.getNearbyGeofences(), completer);
    }

    @Override
    protected void onErrorResponse(
        final AppConnectServerError error
    ) {
        dependencies.getLogger().error(
            "Could not fetch new geofences for coordinates",
            error
        );
        // A server error is treated the same way as a network error.
        completer.set(ListenableWorker.Result.failure());
    }
}
