/*
 * Settles a worker future at once with a success result, used when geofence registration cannot
 * run.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

final class GeofenceRegistrationCompleter
        implements CallbackToFutureAdapter.Resolver<ListenableWorker.Result> {
    @Override
    public final Object attachCompleter(final CallbackToFutureAdapter.Completer<ListenableWorker.Result> completer) {
        completer.set(ListenableWorker.Result.success());
        // CallbackToFutureAdapter uses this return value only as a debug label for the future.
        return "GeoFence Registration job service";
    }
}
