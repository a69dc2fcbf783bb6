/*
 * Gathers, for one notification action, the collaborators needed to handle it, all derived from
 * the AppConnect instance, the application context and the action payload. The constructor does
 * all of the work. The config's instance id keys the state tracker and the in-app message
 * preferences. The push client and the custom action listener come from the AppConnect instance.
 * The activity launcher, broadcast sender, notification manager and build-info provider are
 * created anew each time this class is constructed. After that the object only hands these out
 * through its getters.
 */
package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.util.AppConnectActivityLauncher;
import com.valranix.appconnect.sdk.util.AppConnectBroadcastSender;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Holds the dependencies used when handling a notification action.
 * @exclude
 */
final class NotificationComponents {

    private final NotificationActionPayload actionPayload;
    private final ApplicationContextProvider applicationContextProvider;
    private final ApplicationStateTracker applicationStateTracker;
    private final PushClient pushClient;
    private final BuildInfoProviderImpl buildInfoProvider;
    private final AppConnectActivityLauncher activityLauncher;
    private final AppConnectBroadcastSender broadcastSender;
    private final AppConnectNotificationManager notificationManager;
    private final OnCustomNotificationActionListener customNotificationActionListener;
    private final InAppMessageFromPushPreferences inAppMessageFromPushPreferences;
    private final NotificationReceiverEventCollector notificationReceiverEventCollector;
    private final Logger logger;

    NotificationComponents(@NonNull final AppConnect appConnect, @NonNull final ApplicationContextProvider applicationContextProvider,
                           @NonNull final NotificationActionPayload actionPayload, @NonNull final Logger logger) {
        // The instance id scopes per-instance state: it selects the ApplicationStateTracker for
        // this id and the preferences that hold in-app messages arriving from push.
        final String appKey = appConnect.getConfig().getInstanceId();
        this.actionPayload = actionPayload;
        this.applicationContextProvider = applicationContextProvider;
        this.applicationStateTracker = ApplicationStateTracker.getInstance(appKey, logger);
        this.pushClient = appConnect.getPushClient();
        this.buildInfoProvider = new BuildInfoProviderImpl();
        this.activityLauncher = new AppConnectActivityLauncher(this.applicationContextProvider);
        this.broadcastSender = new AppConnectBroadcastSender(this.applicationContextProvider);
        // A new manager for each action, built on the BuildInfoProviderImpl created just above.
        this.notificationManager = new AppConnectNotificationManager(applicationContextProvider, buildInfoProvider, logger);
        this.customNotificationActionListener = appConnect.getConfig().getNotificationConfig().getOnCustomNotificationActionListener();
        this.inAppMessageFromPushPreferences = new InAppMessageFromPushPreferences(this.applicationContextProvider, appKey);

        final String notificationId = actionPayload.getNotificationId();
        final String scheduleId = actionPayload.getScheduleId();

        // NotificationEventCollector requires a non-null notification id, so an action without one
        // gets a NoOpEventCollector instead; the schedule id may be null in either case.
        this.notificationReceiverEventCollector = notificationId != null
                ? new NotificationEventCollector(appConnect.getCoreClient(), notificationId, scheduleId)
                : new NoOpEventCollector();

        this.logger = logger;
    }

    @NonNull
    public AppConnectActivityLauncher getActivityLauncher() {
        return activityLauncher;
    }

    @NonNull
    public ApplicationContextProvider getApplicationContextProvider() {
        return applicationContextProvider;
    }

    @NonNull
    public ApplicationStateTracker getApplicationStateTracker() {
        return applicationStateTracker;
    }

    @NonNull
    public AppConnectBroadcastSender getBroadcastSender() {
        return broadcastSender;
    }

    @NonNull
    public BuildInfoProviderImpl getBuildInfoProvider() {
        return buildInfoProvider;
    }

    @Nullable
    public OnCustomNotificationActionListener getCustomNotificationActionListener() {
        return customNotificationActionListener;
    }

    @NonNull
    public InAppMessageFromPushPreferences getInAppMessageFromPushPreferences() {
        return inAppMessageFromPushPreferences;
    }

    @NonNull
    public Logger getLogger() {
        return logger;
    }

    @NonNull
    public NotificationActionPayload getActionPayload() {
        return actionPayload;
    }

    @NonNull
    public AppConnectNotificationManager getNotificationManager() {
        return notificationManager;
    }

    @NonNull
    public NotificationReceiverEventCollector getNotificationReceiverEventCollector() {
        return notificationReceiverEventCollector;
    }

    @NonNull
    public PushClient getPushClient() {
        return pushClient;
    }
}
