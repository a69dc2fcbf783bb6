/*
 * Handles the response of one push-events request made for a single geofence after a transition.
 * On success it picks the enter or exit notification list that matches the transition type, checks
 * each notification's required fields, converts the valid ones and displays them under the
 * instance id. Every outcome, whether success or either kind of error, marks this callback's index
 * in the shared CompletionTracker held by the params. The callback whose mark completes the
 * tracker calls the job service's completer, so the job finishes once the request for each
 * geofence has answered.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.network.BaseResponseModel;
import com.valranix.appconnect.sdk.network.callbacks.AppConnectCallBack;
import com.valranix.appconnect.sdk.network.converter.AppConnectNullSafetyChecker;
import com.valranix.appconnect.sdk.network.converter.NullSafetyCheckerResult;
import com.valranix.appconnect.sdk.network.error.AppConnectNetworkConnectionError;
import com.valranix.appconnect.sdk.network.error.AppConnectServerError;
import com.valranix.appconnect.sdk.network.models.GeofenceNotification;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.network.push.PushEventsByGeofenceResponseModel;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

final class GeofenceTransitionCallBack
    extends AppConnectCallBack {

    private final GeofenceTransitionParams params;

    private final GeofenceTransitionJobService.Completer
        completer;

    /**
     * This is the bit this callback sets in the shared tracker. Each request needs a distinct
     * index, because marking the same index twice does not raise the count.
     */
    private final int index;

    private final Logger logger;

    /**
     * Compared against the exact strings ON_ENTER and ON_EXIT, and any other value yields no
     * notifications.
     */
    private final String transitionType;

    GeofenceTransitionCallBack(
        final Logger callBackLogger,
        final Logger logger,
        final String transitionType,
        final GeofenceTransitionParams params,
        final int index,
        final GeofenceTransitionJobService.Completer completer
    ) {
        // The first logger goes to the base callback class, and the second is used for this
        // class's own messages.
        super(callBackLogger);
        this.logger = logger;
        this.transitionType = transitionType;
        this.params = params;
        this.index = index;
        this.completer = completer;
    }

    @Override
    protected void onErrorResponse(
        final AppConnectNetworkConnectionError error
    ) {
        logger.error(
            "Caught an exception while fetching push events for geofence",
            error
        );
        // An error still counts as completed, because otherwise this bit would stay unset and the
        // job would never finish.
        markRequestCompleted();
    }

    @Override
    protected void onResponse(final BaseResponseModel responseModel) {
        // The cast relies on the request behind this callback returning the
        // push-events-by-geofence response type.
        final PushEventsByGeofenceResponseModel model =
            (PushEventsByGeofenceResponseModel) responseModel;
        logger.verbose("Push events has been fetched successfully");

        final List<GeofenceNotification>
            transitions;
        if ("ON_ENTER".equals(transitionType)) {
            transitions = model.getEnterNotifications();
        } else if ("ON_EXIT".equals(transitionType)) {
            transitions = model.getExitNotifications();
        } else {
            // An unknown type is logged and treated as an empty list, so it still reaches the
            // completion mark below.
            transitions = new ArrayList<>();
            logger.error("Unknown geofence transition: " + transitionType);
        }

        if (CollectionUtil.isEmpty(transitions)) {
            logger.verbose("There is no transitions. Skipping.");
        } else {
            for (final GeofenceNotification notification : transitions) {

                final NullSafetyCheckerResult result =
                    AppConnectNullSafetyChecker.getInstance()
                        .checkObjectFieldRequirements(
                            notification);

                // An invalid payload is logged at debug level with the checker's message and
                // skipped, and the loop goes on to the next notification.
                if (!result.isValid()) {
                    logger.debug(
                        "Received geofence payload incompatible with "
                            + "AppConnect",
                        result.getMessage()
                    );
                } else {
                    final PushNotification pushNotification =
                        params.getNotificationConverter()
                            .convert(notification);

                    // A null conversion skips only this notification, not the rest of the list.
                    if (pushNotification == null) {
                        logger.error("Could not convert geofence notification");
                        continue;
                    }

                    // Shown with the source label GEOFENCE and the instance id taken from the
                    // params.
                    params.getNotificationDisplayer().displayNotification(
                        pushNotification,
                        "GEOFENCE",
                        params.getInstanceId()
                    );
                }
            }
        }
        // Marks this geofence after every notification in its list has been handled, and also
        // when it has none for this transition.
        markRequestCompleted();
    }

    @Override
    protected void onErrorResponse(
        final AppConnectServerError error
    ) {
        logger.error(
            "Caught an exception while fetching push events for geofence",
            error
        );
        markRequestCompleted();
    }

    /**
     * Sets this callback's bit and finishes the job if every bit is now set. For example, with
     * three geofences, marks for indexes 0 and 2 leave the count at 2, and the callback that marks
     * index 1 brings it to 3 and calls complete.
     */
    private void markRequestCompleted() {
        final int completedValue = index;
        final CompletionTracker completionTracker =
            params.getCompletionTracker();
        final GeofenceTransitionJobService.Completer
            finishTracker = completer;
        completionTracker.markCompleted(completedValue);
        // Completion depends on the count of set bits, not on which callback happens to answer
        // last.
        if (completionTracker.isComplete()) {
            finishTracker.complete();
        }
    }


}
