/*
 * Ends a geofence transition job that cannot run. It logs the reason and settles the future with
 * success, so the work is not retried.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;

final class GeofenceTransitionErrorCompleter implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {
    final String errorMessage;

    GeofenceTransitionErrorCompleter(final String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        // The stored message is extended with the note that the transition is ignored, so callers
        // pass only the cause.
        new ConnectTaggedLog(ConnectCommonLog.getInstance(), "GeofenceTransitionJobService")
                .error(errorMessage + ", geofence transition will be ignored");
        completer.set(ListenableWorker.Result.success());
        return "GeoFence transition job service";
    }
}
