/*
 * Receives geofence transition broadcasts and turns each one into a background job. It reads an
 * SDK instance id from the intent and asks LocationUpdatesController to parse the transition. It
 * looks up that instance's job scheduler and logger. Only when both a scheduler and a transition
 * are found does it schedule GeofenceTransitionJobService with the transition as input.
 */
package com.valranix.appconnect.sdk.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.ExistingWorkPolicy;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.scheduler.Job;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Arrays;

public final class AppConnectGeofenceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // Falls back to a shared tagged logger until the instance's own logger is found below.
        Logger logger = new ConnectTaggedLog(ConnectCommonLog.getInstance(), "GeofenceBroadcastReceiver");

        logger.verbose("Received new intent");
        final String instanceId = intent.getStringExtra("a442eeaee40a9063498b61d91cb95f024214f549");
        final AppConnectGeofenceTransition geofenceTransition = LocationUpdatesController
                .getInstance().parseGeofenceTransition(intent);

        AppConnectJobScheduler jobScheduler = null;

        // An empty or missing instance id leaves the scheduler null, which ends in the error
        // branch.
        if (!TextUtils.isEmpty(instanceId)) {
            jobScheduler = AppConnectJobSchedulerProvider.getJobScheduler(instanceId);
        }

        // When the instance exists, later messages go to its configured logger instead of the
        // fallback.
        final AppConnect appConnect = AppConnectInstanceRegistry.getRegistry().get(instanceId);
        if (appConnect != null) {
            logger = appConnect.getLogger();
        }

        if (jobScheduler == null) {
            logger.error("Could not retrieve job scheduler, skipping");
        } else if (geofenceTransition == null) {
            logger.debug("No transition detected");
        } else {
            logger.debug(StringBuilderFactory.create("Scheduling a GeofenceTransitionJobService job. request ids = ")
                    .append(Arrays.toString(geofenceTransition.getGeofenceIds())).toString());

            // With a unique name and WorkManager's REPLACE policy, a newer transition cancels any
            // pending or running transition job instead of queueing beside it.
            final Job job = new Job.Builder()
                    .setService(GeofenceTransitionJobService.class)
                    .setExtras(GeofenceTransitionJobService.buildInputData(geofenceTransition))
                    .setUniqueWorkName("GeofenceTransitionJobService")
                    .setExistingWorkPolicy(ExistingWorkPolicy.REPLACE)
                    .setConstraints(2)
                    .build();

            jobScheduler.schedule(job, null);
        }
    }
}
