/*
 * Turns geofencing on and off for one SDK instance and reacts to location updates. Enabling
 * subscribes this object to the LocationUpdatesController and stores an enabled flag in
 * per-instance preferences. Disabling unsubscribes, asks the controller to remove the geofences
 * registered under the instance's pending intent, and clears the flag. Each location delivered to
 * onNext schedules a uniquely named registration job that carries the coordinates and replaces any
 * pending one. The constructor enables geofencing again when the stored flag says it was on.
 */
package com.valranix.appconnect.sdk.location;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.location.Location;
import android.os.Build;

import androidx.work.ExistingWorkPolicy;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Default implementation of Geofencing service.
 */
class GeofencingManager implements AppConnectGeofencing,
                                   Subscriber<Location> {

    private final Logger logger;

    private final LocationUpdatesController geofencingClient;

    /**
     * A flag persisted per instance id that decides whether the constructor subscribes again.
     */
    private final LocationStatePreferences preferences;

    private final AppConnectConfig config;

    @SuppressLint("MissingPermission")
    GeofencingManager(
        final ApplicationContextProvider contextProvider,
        final AppConnectConfig config,
        final Logger logger
    ) {
        preferences = new LocationStatePreferences(
            contextProvider,
            config.getInstanceId()
        );

        this.config = config;
        this.logger = logger;

        geofencingClient = LocationUpdatesController.getInstance();

        // Restores the earlier state. A SecurityException, for example when location permission is
        // missing, clears the flag, so later constructions do not retry until geofencing is
        // enabled again.
        if (preferences.isGeofenceEnabled()) {
            try {
                logger.verbose("A Geofencing client has been initiated.");
                enableGeoFencing();
            } catch (SecurityException e) {
                preferences.setGeofenceEnabled(false);
                logger.verbose(
                    "Caught an exception while enabling GeofencingClient."
                        + " error="
                        + e.getMessage()
                );
            }
        } else {
            logger.debug("Geofencing not enabled.");
        }
    }

    @Override
    public void disableGeoFencing() {
        // Unsubscribing comes first, so no further location updates schedule registration jobs
        // while the geofences are being removed.
        geofencingClient.unsubscribe(this, logger);
        // The pending intent is rebuilt from the instance id, and it matches the one used when
        // registering because the factory gives the same target, action and request code.
        geofencingClient.removeGeofences(
            GeofenceIntentFactory.createPendingIntent(config.getInstanceId()),
            new Callback<Void>() {
                @Override
                public void onComplete(final Void param) {
                    logger.verbose(
                        "Geofencing client removed all registered geofences "
                            + "successfully."
                    );
                }
            },
            new Callback<Exception>() {
                @Override
                public void onComplete(final Exception param) {
                    logger.error(
                        "Geofencing client could not remove registered "
                            + "geofences."
                    );
                }
            }
        );
        // Removal runs asynchronously, so the flag is cleared right away without waiting for
        // either callback, and a removal failure is only logged.
        logger.verbose("Geofencing client has been disabled.");
        preferences.setGeofenceEnabled(false);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.Q)
    public void enableGeoFencing() {
        // If subscribe throws, the flag below is never set to true.
        geofencingClient.subscribe(this, logger);
        preferences.setGeofenceEnabled(true);
        logger
            .verbose("Geofencing client has been enabled successfully.");
    }

    @Override
    public boolean isEnabled() {
        // A request for updates that failed on the requester thread (e.g. without location
        // permission) leaves this subscriber without updates: it is then disabled, so a later
        // enable requests them again.
        if (preferences.isGeofenceEnabled() && geofencingClient.isStopped()) {
            geofencingClient.unsubscribe(this, logger);
            preferences.setGeofenceEnabled(false);
        }
        return preferences.isGeofenceEnabled();
    }

    @Override
    public void onNext(final Location location) {
        // Uses location.toString(), so the full coordinates go into the verbose log.
        logger
            .verbose("GeofencingClient triggered with location change."
                + " New location: " + location.toString());
        logger.verbose(
            "GeofencingClient scheduling a job to fetch nearby "
                + "geo-fences."
        );

        // The unique name with REPLACE means a newer location replaces a job that is still waiting
        // with older coordinates. The coordinates travel as input data built by the job service.
        final Job job = new Job.Builder()
            .setService(GeofenceRegistrationJobService.class)
            .setExtras(
                GeofenceRegistrationJobService.buildInputData(
                    location.getLatitude(),
                    location.getLongitude()
                )
            )
            .setUniqueWorkName(
                "GeofenceRegistrationJobService"
            )
            .setExistingWorkPolicy(ExistingWorkPolicy.REPLACE)
            .setConstraints(2)
            .build();

        // The job goes to the scheduler looked up by this instance's id.
        AppConnectJobSchedulerProvider.getJobScheduler(config.getInstanceId())
            .schedule(job, null);
    }

}
