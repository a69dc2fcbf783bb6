package com.valranix.appconnect.sdk.actionbased;

import android.content.Context;

import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;

/**
 * {@link Worker} implementation that displays a scheduled action based push.
 */
public class AppConnectActionBasedNotificationDisplayerJob extends Worker {
    private final String notificationId;
    private final String instanceId;

    public AppConnectActionBasedNotificationDisplayerJob(
            Context context,
            WorkerParameters workerParameters
    ) {
        super(context, workerParameters);

        final Data inputData = workerParameters.getInputData();
        notificationId = inputData.getString("notificationId");
        // createInputData does not put this key, so it must be added to the input data elsewhere.
        // Otherwise instanceId is null.
        instanceId = inputData.getString("WorkManagerJobScheduler.APPCONNECT_INSTANCE_ID");
    }

    /**
     * Creates an input data holding notification id. This method will be used while constructing
     * the work request to enqueue.
     *
     * @param notificationId identifier for triggered push notification to display.
     * @return {@link Data} object.
     */
    static Data createInputData(final String notificationId) {
        // The key must match the one read in the constructor.
        return new Data.Builder()
                .putString("notificationId", notificationId)
                .build();
    }

    @Override
    public Result doWork() {
        //Get AppConnect instance on runtime using instance registry to decide whether the
        //notification should be displayed.
        final AppConnect connect = AppConnectInstanceRegistry.getRegistry().get(instanceId);
        // Both paths return the same result, so a missing instance is handled the same as a
        // displayed message.
        if (connect == null) {
            //If instance is not found, we should not display any push notifications.
            return Result.success();
        }

        //If we can get AppConnect instance, we display the push message with the stored
        //notification id and the id of this job.
        connect.getActionBasedNotificationClient().displayPushMessage(
                notificationId,
                getId().toString()
        );

        return Result.success();
    }

}
