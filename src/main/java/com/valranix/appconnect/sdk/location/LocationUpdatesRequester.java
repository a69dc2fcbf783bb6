/*
 * Runs on the thread started by subscribe. After a fixed delay it requests location updates only
 * if the controller is still in the pending state. The state moves to requested on success, or to
 * stopped or failed on a permission error or an interrupt.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.util.logging.Logger;

final class LocationUpdatesRequester implements Runnable {
    final LocationUpdatesController manager;
    final Logger logger;

    LocationUpdatesRequester(LocationUpdatesController manager, Logger logger) {
        this.manager = manager;
        this.logger = logger;
    }

    @Override
    public final void run() {
        try {
            // Waits 3000 ms before requesting, outside the lock, so an unsubscribe during the wait
            // can change the state first.
            Thread.sleep(3000);

            synchronized (LocationUpdatesController.getLock()) {
                // Any state other than pending means an unsubscribe or failure happened during the
                // wait, so nothing is requested.
                if (manager.state != 2) {
                    return;
                }

                // Requesting and setting the state inside the lock keeps unsubscribe from stopping
                // updates between these two steps.
                manager.locationClient.getLocationExtension().requestLocationUpdates(manager.locationClient.createLocationRequest(), manager.locationClient.getLocationPendingIntent());
                logger.verbose("Requesting location updates...");
                manager.state = 3;
            }
        } catch (SecurityException e) {
            logger.error("Location permissions are not met", e);
            synchronized (LocationUpdatesController.getLock()) {
                manager.state = 4;
            }
        } catch (InterruptedException e) {
            logger.error("Could not request location updates", e);
            synchronized (LocationUpdatesController.getLock()) {
                manager.state = 4;
            }
        }
    }
}
