/*
 * Gathers, in one construction, what the geofence registration flow needs from one SDK instance.
 * That is its logger, the location updates controller, the geofencing network service, a pending
 * intent aimed at the geofence broadcast receiver, and the number of geofences to request per
 * location change, read from an integer resource. The resolver and the callbacks receive this
 * holder and read from it instead of resolving each piece themselves.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.R;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.util.AppConnectResourceRepository;
import com.valranix.appconnect.sdk.util.logging.Logger;

@SuppressWarnings("PMD.AtLeastOneConstructor")
final class GeofenceDependencies
    implements GeofenceEnvironment {

    private final Logger logger;

    private final LocationUpdatesController geofencingClient;

    private final AppConnectGeofenceService geofencingService;

    private final PendingIntent pendingIntent;

    /**
     * A package-visible field that the resolver reads directly as the size argument of the
     * nearby-geofences request.
     */
    final int geofenceSizePerLocation;

    GeofenceDependencies(
        final AppConnect appConnect
    ) {
        final AppConnectConfig config = appConnect.getConfig();
        logger = appConnect.getLogger();
        geofencingClient = LocationUpdatesController.getInstance();
        geofencingService =
            AppConnectServiceProvider.getInstance(config, logger)
                .getGeofencingService();
        // Built by the same factory call with the instance id that GeofencingManager uses when it
        // removes geofences, so both sides get a pending intent with the same target, action and
        // request code.
        pendingIntent =
            GeofenceIntentFactory.createPendingIntent(config.getInstanceId());
        // Read once here, so a resource change takes effect only for dependencies created
        // afterwards.
        geofenceSizePerLocation = AppConnectResourceRepository.getInstance()
            .getInteger(R.integer.appConnect_geofences_size_per_location_change);
    }

    public AppConnectGeofenceService getGeofencingService() {
        return geofencingService;
    }

    public LocationUpdatesController getGeofencingClient() {
        return geofencingClient;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public Logger getLogger() {
        return logger;
    }

}
