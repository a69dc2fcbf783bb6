/*
 * Catches any uncaught error on the location request thread, logs it and sets the controller's
 * state to stopped or failed.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.util.logging.Logger;

final class LocationUpdateExceptionHandler
        implements Thread.UncaughtExceptionHandler {
    final LocationUpdatesController manager;
    final Logger logger;

    LocationUpdateExceptionHandler(LocationUpdatesController manager, Logger logger) {
        this.manager = manager;
        this.logger = logger;
    }

    @Override
    public final void uncaughtException(final Thread t, final Throwable e) {
        logger.error("Unexpected error occurred when requesting location updates", e);

        // Writes the state under the controller's shared lock, which is the same lock used by
        // subscribe and by the requester.
        synchronized (LocationUpdatesController.getLock()) {
            manager.state = 4;
        }
    }
}
