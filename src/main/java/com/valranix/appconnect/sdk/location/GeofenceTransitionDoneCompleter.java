/*
 * Adapts a CallbackToFutureAdapter completer to the job's own Completer interface, so complete()
 * settles the worker future as a success.
 */
package com.valranix.appconnect.sdk.location;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.ListenableWorker;

final class GeofenceTransitionDoneCompleter
        implements GeofenceTransitionJobService.Completer {
    /**
     * The completer is held as a raw type, so set takes any object without a compile-time check.
     */
    final CallbackToFutureAdapter.Completer completer;

    GeofenceTransitionDoneCompleter(CallbackToFutureAdapter.Completer completer) {
        this.completer = completer;
    }

    @Override
    public final void complete() {
        completer.set(ListenableWorker.Result.success());
    }
}
