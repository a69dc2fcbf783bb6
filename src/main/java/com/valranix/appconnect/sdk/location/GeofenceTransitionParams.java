/*
 * Collects, for one geofence transition event, the ids of the geofences involved, the transition
 * type, and the services needed to fetch and show their notifications, all taken from one SDK
 * instance at construction. It also owns the CompletionTracker sized to the number of ids. Every
 * GeofenceTransitionCallBack for this event shares that tracker to tell when all requests have
 * answered.
 */
package com.valranix.appconnect.sdk.location;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.models.GeofenceNotification;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.AppConnectPushNotificationDisplayer;
import com.valranix.appconnect.sdk.util.Converter;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;

@SuppressWarnings("PMD.DataClass")
final class GeofenceTransitionParams {

    /**
     * The length of this array fixes the size of the completion tracker.
     */
    private final String[] geofenceIds;

    private final String instanceId;

    private final Logger logger;

    private final Converter<GeofenceNotification,
        PushNotification> notificationConverter;

    private final AppConnectDeviceManager deviceManager;

    private final AppConnectGeofenceService geofencingService;

    private final String transitionType;

    private final AppConnectPushNotificationDisplayer notificationDisplayer;

    private final CompletionTracker completionTracker;

    GeofenceTransitionParams(
        final AppConnect appConnect,
        final String[] geofenceIds,
        final String transitionType
    ) {
        this.geofenceIds = geofenceIds;
        // Each position in the id array maps to one tracked bit, and a null array fails here with
        // a NullPointerException. An empty array gives a length of zero, which the tracker reports
        // as complete before any mark.
        completionTracker = new CompletionTracker(geofenceIds.length);
        this.transitionType = transitionType;
        instanceId = appConnect.getConfig().getInstanceId();
        deviceManager = appConnect.getCoreClient().getDeviceManager();
        // The service is obtained from the provider with this instance's config and logger, in the
        // same way GeofenceDependencies does it.
        this.geofencingService =
            AppConnectServiceProvider
                .getInstance(appConnect.getConfig(), appConnect.getLogger())
                .getGeofencingService();
        // A new converter and a new displayer are created for each params object, while the logger
        // is the instance's own.
        notificationConverter =
            new GeofenceNotificationConverter(appConnect.getLogger());
        notificationDisplayer = new AppConnectPushNotificationDisplayer();
        logger = appConnect.getLogger();
    }

    public AppConnectDeviceManager getDeviceManager() {
        return deviceManager;
    }

    public Converter<GeofenceNotification,
        PushNotification> getNotificationConverter() {
        return notificationConverter;
    }

    public AppConnectGeofenceService getGeofencingService() {
        return geofencingService;
    }

    public CompletionTracker getCompletionTracker() {
        return completionTracker;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Logger getLogger() {
        return logger;
    }

    public AppConnectPushNotificationDisplayer getNotificationDisplayer() {
        return notificationDisplayer;
    }

    public String getTransitionType() {
        return transitionType;
    }

    /**
     * Returns the stored array itself, so a caller's changes to it show here too.
     */
    public String[] getGeofenceIds() {
        return geofenceIds;
    }
}
