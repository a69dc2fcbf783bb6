/*
 * A WorkManager worker that registers the geofences near a location. The constructor reads the SDK
 * instance id and the coordinates from the input data. startWork either hands a
 * GeofenceRegistrationResolver the dependencies and coordinates, or logs why it cannot run.
 * handleGeofences takes the fetched geofence list and either completes the future or passes it to
 * the geofencing client's add callbacks.
 */
package com.valranix.appconnect.sdk.location;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public final class GeofenceRegistrationJobService extends ListenableWorker {

    public static final String UNIQUE_WORK_NAME = "GeofenceRegistrationJobService";
    public static final String KEY_LOCATION_LAT = "fence.location.lat";
    public static final String KEY_LOCATION_LONG = "fence.location.long";
    private final double latitude;
    private final double longitude;
    private final AppConnect appConnect;

    /**
     * @param context The application {@link Context}
     * @param params  Parameters to setup the internal state of this worker
     */
    public GeofenceRegistrationJobService(final Context context,
                                          final WorkerParameters params) {

        super(context, params);

        final Data inputData = params.getInputData();
        // The instance id comes from a key other than the two coordinate keys written by
        // buildInputData.
        final String instanceId = inputData.getString("WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID");
        appConnect = AppConnectInstanceRegistry.getRegistry().get(instanceId);

        // -256.0 marks a missing coordinate
        latitude = inputData.getDouble(GeofenceRegistrationJobService.KEY_LOCATION_LAT, -256.0);
        longitude = inputData.getDouble(GeofenceRegistrationJobService.KEY_LOCATION_LONG, -256.0);
    }

    /**
     * Packs only the coordinates; each is read back under the same key in the constructor.
     */
    static Data buildInputData(final double latitude, final double longitude) {

        final Data.Builder dataBuilder = new Data.Builder();
        dataBuilder.putDouble(GeofenceRegistrationJobService.KEY_LOCATION_LAT, latitude);
        dataBuilder.putDouble(GeofenceRegistrationJobService.KEY_LOCATION_LONG, longitude);

        return dataBuilder.build();
    }

    @Override
    public ListenableFuture<Result> startWork() {

        // Latitude lies within ±90 and longitude within ±180, so the sentinel can never equal a
        // real coordinate and exact comparison is enough.
        final boolean areCoordinatesValid = latitude != -256.0 && longitude != -256.0;
        String logMessage = null;

        // A missing instance is checked first, so its message wins when the coordinates are also
        // invalid.
        if (appConnect == null) {
            logMessage = "Could not retrieve AppConnect instance, " +
                    "nearby geofences will not be registered";

        } else if (!areCoordinatesValid) {
            logMessage = "Invalid location coordinates, " +
                    "nearby geofences will not be registered";
        }

        if (logMessage == null) {
            final GeofenceDependencies dependencies = new GeofenceDependencies(appConnect);
            final double latitude = this.latitude;
            final double longitude = this.longitude;

            dependencies.getLogger().debug("Geofence registration worker started. latitude="
                    + latitude + ", longitude=" + longitude);

            // The resolver now owns the completer and must settle the future once registration
            // finishes.
            return CallbackToFutureAdapter.getFuture(
                    new GeofenceRegistrationResolver(dependencies, latitude, longitude));
        }

        new ConnectTaggedLog(ConnectCommonLog.getInstance(), "GeofenceRegistrationJobService")
                .error(logMessage);

        // Failure paths settle the future at once with Result.success().
        return CallbackToFutureAdapter.getFuture(new GeofenceRegistrationCompleter());
    }

    /**
     * Settles the future itself when the list is null or empty, which CollectionUtil.isEmpty
     * reports. Otherwise the completer goes to the success and failure callbacks, which must then
     * settle it.
     */
    static void handleGeofences(final GeofenceDependencies dependencies,
                                final List<AppConnectGeofence> appConnectGeofences,
                                final CallbackToFutureAdapter.Completer<Result> completer) {

        if (CollectionUtil.isEmpty(appConnectGeofences)) {
            dependencies.getLogger().debug("AppConnect received no geofences for the coordinates");
            completer.set(Result.success());

        } else {
            dependencies.getLogger().debug("AppConnect received the following geofences for the coordinates",
                    appConnectGeofences);

            // The geofences are registered against the dependencies' PendingIntent, which is how
            // later transitions reach a receiver.
            dependencies.getGeofencingClient().addGeofences(appConnectGeofences,
                    dependencies.getPendingIntent(),
                    new GeofenceAddSuccessCallback(dependencies, appConnectGeofences, completer),
                    new GeofenceAddFailureCallback(dependencies, completer));
        }
    }
}
