/*
 * Resolves the transition job's future by sending one push-event request per triggered geofence.
 * The requests are queued together, and each carries the device id, transition type and language.
 * Every request's callback receives the same job completer along with its geofence index.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.network.push.PushEventsByGeofenceResponseModel;
import com.valranix.appconnect.sdk.util.logging.Logger;
import retrofit2.Call;

final class GeofenceTransitionWorker
        implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {
    final GeofenceTransitionParams params;

    GeofenceTransitionWorker(GeofenceTransitionParams params) {
        this.params = params;
    }

    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        final GeofenceTransitionParams params = this.params;
        // A single completer is shared by all requests, so settling the future is left to the
        // callbacks.
        final GeofenceTransitionJobService.Completer jobCompleter = new GeofenceTransitionDoneCompleter(completer);
        final Logger logger = params.getLogger();

        for (int i = 0; i < params.getGeofenceIds().length; i++) {
            final String transitionType = params.getTransitionType();

            final Call<PushEventsByGeofenceResponseModel> call =
                    params.getGeofencingService().getPushEventForGeofence(params.getGeofenceIds()[i],
                            params.getDeviceManager().getDevice().getDeviceId(),
                            transitionType,
                            params.getDeviceManager().getLanguage());

            // enqueue returns at once, so the loop only starts the requests; the index i tells the
            // callback which geofence it answers.
            call.enqueue(new GeofenceTransitionCallBack(logger, logger, transitionType, params, i, jobCompleter));
        }

        return "GeoFence transition job service";
    }
}
