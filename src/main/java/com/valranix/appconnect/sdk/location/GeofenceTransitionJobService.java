/*
 * A WorkManager worker that handles one geofence transition. buildInputData stores the transition
 * type and the geofence ids, the ids encoded by StringArrayTransformer. The constructor decodes
 * them and looks up the SDK instance. startWork checks the three inputs and then hands them to
 * GeofenceTransitionWorker, or to GeofenceTransitionErrorCompleter when one is missing.
 */
package com.valranix.appconnect.sdk.location;

import android.content.Context;

import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.google.common.util.concurrent.ListenableFuture;

public final class GeofenceTransitionJobService extends ListenableWorker {

    public static final int DEFAULT_VALUE = 0;
    private final String transitionType;
    private final AppConnect appConnect;
    private final String[] geofenceIds;

    public GeofenceTransitionJobService(final Context context,
                                        final WorkerParameters params) {
        super(context, params);

        final Data payload = params.getInputData();
        final String instanceId = payload.getString("WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID");
        transitionType = payload.getString("fence.transition.type");
        final String geofenceIds = payload.getString("fence.transition.ids");
        appConnect = AppConnectInstanceRegistry.getRegistry().get(instanceId);

        final StringArrayTransformer transformer = new StringArrayTransformer();
        // Decodes the ids with the same transformer that encoded them in buildInputData.
        this.geofenceIds = transformer.from(geofenceIds);
    }

    static Data buildInputData(final AppConnectGeofenceTransition transition) {

        final Data.Builder dataBuilder = new Data.Builder();
        final StringArrayTransformer transformer = new StringArrayTransformer();

        dataBuilder.putString("fence.transition.type", transition.getTransition());
        dataBuilder.putString("fence.transition.ids", transformer.to(transition.getGeofenceIds()));

        return dataBuilder.build();
    }

    @Override
    public ListenableFuture<Result> startWork() {
        String errorMessage = null;

        // The first missing input found decides the logged message, checked in this order:
        // instance, then ids, then transition type.
        if (appConnect == null) {
            errorMessage = "Could not retrieve AppConnect instance";
        } else if (geofenceIds == null || geofenceIds.length == 0) {
            errorMessage = "Triggered geofences could not be retrieved";
        } else if (transitionType == null) {
            errorMessage = "Geofence transition type could not be retrieved";
        }

        if (errorMessage != null) {
            return CallbackToFutureAdapter.getFuture(new GeofenceTransitionErrorCompleter(errorMessage));
        }

        final GeofenceTransitionParams params = new GeofenceTransitionParams(appConnect, geofenceIds, transitionType);

        params.getLogger().debug("Geofence transition job service started");
        return CallbackToFutureAdapter.getFuture(new GeofenceTransitionWorker(params));
    }

    /**
     * Lets callbacks finish the job without holding WorkManager's completer type.
     */
    protected interface Completer {
        void complete();
    }
}
