package com.valranix.appconnect.sdk.location;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.List;

/**
 * <p>
 * Manages the requesting of location updates and broadcasting of the results through
 * {@link Subscriber} interface.
 * </p>
 */
final class LocationUpdatesController {

    //region Private Members
    private static LocationUpdatesController instance;
    /**
     * Shared with LocationUpdatesRequester and LocationUpdateExceptionHandler so all state changes
     * use one monitor.
     */
    private static final Object lock = new Object();
    final LocationComponents locationClient;
    // 1: idle, 2: request pending, 3: updates requested, 4: stopped or failed
    int state = 1;
    //endregion

    LocationUpdatesController(final LocationApiServices locationServices) {
        locationClient = locationServices;
    }

    static Object getLock() {
        return lock;
    }

    //region Singleton
    static synchronized LocationUpdatesController getInstance() {
        // Synchronized on the class, so concurrent first calls create only one instance.
        if (LocationUpdatesController.instance == null) {
            LocationUpdatesController.instance = new LocationUpdatesController(
                    new LocationApiServices());
        }

        return LocationUpdatesController.instance;
    }
    //endregion

    /**
     * Whether updates are stopped: after the last unsubscribe, or when their request failed (e.g.
     * without location permission) on the requester thread.
     */
    final boolean isStopped() {
        synchronized (lock) {
            return state == 4;
        }
    }

    //region Subscription Methods
    /**
     * Subscribes a {@link Subscriber} for the location updates.
     *
     * @param subscriber Subscriber to be notified with the new {@link Location} data
     */
    @TargetApi(29)
    final void subscribe(final Subscriber<Location> subscriber, final Logger logger) {
        // A subscriber already present is ignored and the state is left untouched.
        if (locationClient.getLocationSubscriptions().hasSubscriptionFor(subscriber)) {
            logger.error("You already have a subscription with this subscriber, ignored subscription request");
            return;
        }

        locationClient.getLocationSubscriptions().subscribe(subscriber);

        // A requester thread starts only from states 1 and 4, so repeated subscribes while a
        // request is pending or active start no second thread.
        synchronized (lock) {
            if (state != 3 && state != 2) {
                final Thread locationUpdateFetchThread = new Thread(new LocationUpdatesRequester(this, logger));
                locationUpdateFetchThread.setUncaughtExceptionHandler(new LocationUpdateExceptionHandler(this, logger));
                locationUpdateFetchThread.start();
                // Set while still holding the lock, so the requester, which takes the same lock,
                // sees 2 unless an unsubscribe has run since.
                state = 2;
            }
        }

        logger.debug("Subscribed to location changes.");
    }

    /**
     * Removes the given {@link Subscriber} from the notified references; if no active subscriber
     * remains, stops the location retrieval completely.
     *
     * @param subscriber Subscriber to be removed
     */
    final void unsubscribe(final Subscriber<Location> subscriber, final Logger logger) {
        locationClient.getLocationSubscriptions().unSubscribe(subscriber);

        // Updates are removed only when the last active subscriber leaves.
        if (!locationClient.getLocationSubscriptions().hasActiveSubscriptions()) {
            logger.debug("No active subscribers found, stopping location updates...");

            synchronized (lock) {
                locationClient.getLocationExtension().removeLocationUpdates(locationClient.getLocationPendingIntent());
                // State 4 makes a still-sleeping requester skip its request and lets the next
                // subscribe start a new one.
                state = 4;
            }
        }

        logger.debug("Unsubscribed from location changes.");
    }
    //endregion

    /**
     * <p>
     * Looks inside the {@link Intent} and extracts the desired {@link Location}. If found notifies
     * the active {@link Subscriber}s
     * </p>
     *
     * @param intent Intent data that is returned from the broadcast receiver
     */
    public final void handleLocationIntent(Intent intent) {
        final Location location = locationClient.getLocationExtension().onLocationChangeBroadcastReceived(intent);

        // Intents without a location notify no one.
        if (location != null) {
            locationClient.getLocationSubscriptions().notifySubscribers(location);
        }
    }

    final void addGeofences(final List<AppConnectGeofence> geofences,
                            final PendingIntent pendingIntent,
                            final Callback<Void> onSuccess,
                            final Callback<Exception> onFailure) {

        locationClient.getLocationExtension().addGeofences(geofences, pendingIntent, onSuccess, onFailure);
    }

    final void removeGeofences(final PendingIntent pendingIntent,
                               final Callback<Void> onSuccess,
                               final Callback<Exception> onFailure) {

        locationClient.getLocationExtension().removeGeofences(pendingIntent, onSuccess, onFailure);
    }

    public final AppConnectGeofenceTransition parseGeofenceTransition(final Intent geofenceIntent) {
        return locationClient.getLocationExtension().onGeofenceTransitionBroadcastReceived(geofenceIntent);
    }
}
