/*
 * Builds each SDK feature client from one shared set of dependencies and returns a no-op
 * implementation whenever the remote config reports the SDK as disabled. The constructor stores
 * the handlers the caller passes in and builds the rest once: session controller, package manager,
 * device property, build info and notification manager. Every client made by the same factory
 * therefore shares those instances. Several create methods take clients that were already built,
 * so the caller must create SDK state before in-app messaging, and push plus in-app messaging
 * before inbox and goal clients. The remote config is queried again on every create call, not
 * cached at construction.
 */
package com.valranix.appconnect.sdk;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationClient;
import com.valranix.appconnect.sdk.actionbased.AppConnectActionBasedNotificationClient;
import com.valranix.appconnect.sdk.actionbased.AppConnectNoOpActionBasedNotificationClient;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateControllerProvider;
import com.valranix.appconnect.sdk.apm.APMClient;
import com.valranix.appconnect.sdk.apm.AppConnectApmClient;
import com.valranix.appconnect.sdk.apm.AppConnectNetworkUtility;
import com.valranix.appconnect.sdk.apm.AppConnectNoOpApmClient;
import com.valranix.appconnect.sdk.apm.AppConnectPermissionHelper;
import com.valranix.appconnect.sdk.autocollect.AppConnectAutoCaptureClient;
import com.valranix.appconnect.sdk.autocollect.AppConnectNoOpAutoCaptureClient;
import com.valranix.appconnect.sdk.autocollect.AutoCaptureClient;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.AppConnectEventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.AppConnectRateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.EventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.GeolocationHandler;
import com.valranix.appconnect.sdk.core.event.RateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.RateLimitingPreferences;
import com.valranix.appconnect.sdk.core.event.SuperAttributeHandler;
import com.valranix.appconnect.sdk.core.sdkstate.AppConnectNoOpSdkStateClient;
import com.valranix.appconnect.sdk.core.sdkstate.AppConnectSdkStateClient;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStateClient;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.goal.AppConnectGoalClient;
import com.valranix.appconnect.sdk.goal.AppConnectNoOpGoalClient;
import com.valranix.appconnect.sdk.goal.GoalClient;
import com.valranix.appconnect.sdk.iamessaging.AppConnectInAppMessagingClient;
import com.valranix.appconnect.sdk.iamessaging.AppConnectNoOpInAppMessagingClient;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingClient;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxClient;
import com.valranix.appconnect.sdk.inbox.AppConnectNoOpInboxClient;
import com.valranix.appconnect.sdk.inbox.InboxClient;
import com.valranix.appconnect.sdk.location.AppConnectGeofencing;
import com.valranix.appconnect.sdk.location.AppConnectGeofencingClient;
import com.valranix.appconnect.sdk.location.AppConnectNoOpGeofencing;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationManager;
import com.valranix.appconnect.sdk.push.AppConnectNoOpPushClient;
import com.valranix.appconnect.sdk.push.AppConnectPushClient;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.snapshot.AppConnectNoOpSnapshotClient;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotClient;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotConfig;
import com.valranix.appconnect.sdk.snapshot.SnapshotClient;
import com.valranix.appconnect.sdk.util.AppConnectSystemFeatureChecker;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManagerProvider;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.webview.AppConnectNoOpWebViewTrackerClient;
import com.valranix.appconnect.sdk.webview.AppConnectWebViewTrackerClient;
import com.valranix.appconnect.sdk.webview.WebViewTrackerClient;

/**
 * Creates the SDK clients, falling back to no-op clients when the SDK is disabled by the remote config.
 */
final class ClientFactory {

    @NonNull
    private final AppConnectConfig config;

    @NonNull
    private final RemoteConfig remoteConfig;

    @NonNull
    private final AppConnectDBI dbi;

    @NonNull
    private final AppConnectCore core;

    @NonNull
    private final RateLimitingHandler rateLimitingHandler;

    @NonNull
    private final SuperAttributeHandler superAttributeHandler;

    @NonNull
    private final GeolocationHandler geolocationHandler;

    @NonNull
    private final EventSubscriptionManager eventSubscriptionManager;

    @NonNull
    private final ApplicationContextProvider applicationContextProvider;

    /**
     * Shared by the SDK state client and the action-based notification client, so both see the
     * same session state.
     */
    @NonNull
    private final AppConnectSessionStateController sessionStateController;

    /**
     * Used twice: to build the device property and to read the app package name for the snapshot
     * permission check.
     */
    @NonNull
    private final AppConnectPackageManager packageManager;

    @NonNull
    private final DeviceProperty deviceProperty;

    @NonNull
    private final CurrentTimeProvider currentTimeProvider;

    /**
     * One instance passed to the push client, the APM network utility, the notification manager
     * and the in-app messaging feature checker.
     */
    @NonNull
    private final BuildInfoProviderImpl buildInfoProvider;

    /**
     * Shared between the push client and the SDK state client rather than created per client.
     */
    @NonNull
    private final AppConnectNotificationManager notificationManager;

    /**
     * Used by every create method except createPushClient, which uses its own logger parameter.
     */
    @NonNull
    private final Logger logger;

    /**
     * Accepts the concrete rate-limiting handler and event subscription manager but stores them
     * under their interface types, so the clients built here depend only on the interfaces.
     */
    ClientFactory(@NonNull final AppConnectConfig config,
                  @NonNull final RemoteConfig remoteConfig,
                  @NonNull final AppConnectDBI dbi,
                  @NonNull final AppConnectCore core,
                  @NonNull final AppConnectRateLimitingHandler rateLimitingHandler,
                  @NonNull final SuperAttributeHandler superAttributeHandler,
                  @NonNull final GeolocationHandler geolocationHandler,
                  @NonNull final AppConnectEventSubscriptionManager eventSubscriptionManager,
                  @NonNull final CurrentTimeProvider currentTimeProvider,
                  @NonNull final Logger logger) {
        this.remoteConfig = remoteConfig;
        this.config = config;
        this.dbi = dbi;
        this.core = core;
        // The session controller is scheduled on the core's delayed task executor, so core must
        // already be able to supply that executor when the factory is built.
        this.sessionStateController = AppConnectSessionStateControllerProvider.getSessionController(
                config, core.getDelayedTaskExecutor(), currentTimeProvider, logger);
        this.applicationContextProvider = ApplicationContextProvider.getInstance();
        this.packageManager = AppConnectPackageManagerProvider.getPackageManager(logger);
        // Must follow the packageManager assignment above, because the device property is built
        // from it together with the core's device manager.
        this.deviceProperty = DeviceProperty.buildFromDeviceHelper(core.getDeviceManager(), packageManager);
        this.rateLimitingHandler = rateLimitingHandler;
        this.superAttributeHandler = superAttributeHandler;
        this.geolocationHandler = geolocationHandler;
        this.eventSubscriptionManager = eventSubscriptionManager;
        this.currentTimeProvider = currentTimeProvider;
        this.buildInfoProvider = new BuildInfoProviderImpl();
        // Needs applicationContextProvider and buildInfoProvider, which are assigned just above;
        // moving this line earlier would hand it null fields.
        this.notificationManager = new AppConnectNotificationManager(applicationContextProvider, buildInfoProvider, logger);
        this.logger = logger;
    }

    /**
     * Is SDK features disabled with the remote config?
     *
     * @return true if SDK features disabled
     */
    private boolean isSdkDisabled() {
        // Negation of the remote flag; every create method checks this before building a real
        // client.
        return !remoteConfig.isSdkEnabled();
    }

    /**
     * Creates and returns an instance of PushClient.
     *
     * @param logger Logger
     * @return New instance of PushClient
     */
    @NonNull
    final PushClient createPushClient(@NonNull final Logger logger) {
        // Push token expiry comes from the remote config at creation time, and the logger
        // parameter is passed through instead of the factory's own logger.
        if (isSdkDisabled()) {
            return new AppConnectNoOpPushClient();
        }

        return new AppConnectPushClient(
                applicationContextProvider,
                core,
                core.getDeviceManager(),
                this.notificationManager,
                remoteConfig.getPushTokenExpirePeriod(),
                buildInfoProvider,
                currentTimeProvider,
                logger);
    }

    /**
     * Creates and returns an instance of {@link APMClient}.
     *
     * @return New instance of APMClient
     */
    @NonNull
    final APMClient createApmClient() {
        // Rate-limiting preferences are scoped with the config's instance id, so two SDK instances
        // keep separate rate-limiting state.
        RateLimitingPreferences preferences =
                new RateLimitingPreferences(ApplicationContextProvider.getInstance(),
                        config.getInstanceId());
        // The network utility gets a permission helper built on the same application context
        // provider as the factory.
        AppConnectNetworkUtility networkUtil =
                new AppConnectNetworkUtility(
                        applicationContextProvider,
                        new AppConnectPermissionHelper(applicationContextProvider),
                        buildInfoProvider,
                        logger);

        if (isSdkDisabled()) {
            return new AppConnectNoOpApmClient();
        }

        // The APM client receives all four event handlers from the constructor, so events it
        // records go through the same rate limiting, super attributes, geolocation and
        // subscriptions as the rest of the SDK.
        return new AppConnectApmClient(
                dbi,
                core,
                remoteConfig,
                networkUtil,
                rateLimitingHandler,
                superAttributeHandler,
                geolocationHandler,
                eventSubscriptionManager,
                currentTimeProvider,
                preferences,
                buildInfoProvider,
                logger);
    }

    /**
     * Creates and returns an instance of {@link AppConnectGeofencing}.
     *
     * @return New instance of AppConnectGeofencing
     */
    @NonNull
    final AppConnectGeofencing createGeofencing() {
        if (isSdkDisabled()) {
            return new AppConnectNoOpGeofencing();
        }

        // Needs only the config and logger; none of the shared core services are passed.
        return new AppConnectGeofencingClient(config, logger);
    }

    /**
     * Creates and returns an instance of {@link SdkStateClient}.
     *
     * @return New instance of SdkStateClient
     */
    @NonNull
    final SdkStateClient createSdkStateClient() {
        if (isSdkDisabled()) {
            return new AppConnectNoOpSdkStateClient();
        }

        // Receives the shared session controller, device property and notification manager built
        // in the constructor.
        return new AppConnectSdkStateClient(core, applicationContextProvider,
                sessionStateController, deviceProperty, config, notificationManager, logger);
    }

    /**
     * Creates a {@link SnapshotClient} instance.
     *
     * @return {@link AppConnectSnapshotClient} instance if snapshots are enabled for the app package,
     * fallbacks to a {@link AppConnectNoOpSnapshotClient} instance if not
     */
    @NonNull
    final SnapshotClient createSnapshotClient() {
        final AppConnectSnapshotConfig snapshotConfig = config.getAppConnectSnapshotConfig();

        // All three conditions must hold. For example, with snapshots enabled, an allowed list of
        // "com.example.app" and that same app package, and the SDK enabled, a real client is
        // returned. A different package name gives the no-op client even when the SDK is enabled.
        // Because of short-circuiting, when snapshots are disabled neither the allowed list nor
        // the package name is read.
        final boolean isUrlPermitted = snapshotConfig.isEnabled() &&
                snapshotConfig.getAllowedPackageNames().contains(packageManager.getAppPackageName())
                && !isSdkDisabled();

        if (isUrlPermitted) {
            return new AppConnectSnapshotClient(core, logger);
        }

        // Unlike the other no-op clients, this one is given the logger.
        return new AppConnectNoOpSnapshotClient(logger);
    }

    /**
     * Creates an instance of {@link InboxClient}.
     *
     * @param inAppMessagingClient InAppMessageClient
     * @return New instance of InboxClient
     */
    @NonNull
    final InboxClient createInboxClient(@NonNull final AppConnectCore core,
                                        @NonNull final PushClient pushClient,
                                        @NonNull final InAppMessagingClient inAppMessagingClient) {
        // Uses the core argument, which shadows the field, so the caller decides which core the
        // inbox client talks to.
        if (isSdkDisabled()) {
            return new AppConnectNoOpInboxClient();
        }

        // Wires the given push and in-app messaging clients into the inbox client, so they must be
        // the real or no-op instances the caller already created.
        return new AppConnectInboxClient(core, pushClient, inAppMessagingClient, dbi, currentTimeProvider, logger);
    }

    /**
     * Creates an instance of {@link GoalClient}.
     *
     * @return An AppConnectGoalClient instance if the SDK is enabled,
     * otherwise an AppConnectNoOpGoalClient instance
     */
    @NonNull
    final GoalClient createGoalClient(@NonNull final PushClient pushClient,
                                      @NonNull final InAppMessagingClient inAppMessagingClient) {
        // Only the disabled check is applied here; the clients passed in are not inspected, so a
        // real goal client may be paired with no-op push or messaging clients.
        if (isSdkDisabled()) {
            return new AppConnectNoOpGoalClient();
        }

        return new AppConnectGoalClient(
                core,
                pushClient,
                inAppMessagingClient,
                dbi,
                currentTimeProvider,
                logger);
    }

    /**
     * Creates an instance of {@link AutoCaptureClient}.
     *
     * @param core          AppConnectCore
     * @param apmClient     APMClient
     * @param idContainer   AppConnectIdContainer
     * @return New instance of {@link AutoCaptureClient}
     */
    @NonNull
    final AutoCaptureClient createAutoCaptureClient(@NonNull final AppConnectCore core,
                                                    @NonNull APMClient apmClient,
                                                    @NonNull final AppConnectIdContainer idContainer) {
        if (isSdkDisabled()) {
            return new AppConnectNoOpAutoCaptureClient();
        }

        // Passes the remote config itself, not a value read from it, along with the caller's APM
        // client and id container.
        return new AppConnectAutoCaptureClient(core, apmClient, remoteConfig, idContainer, logger);
    }

    /**
     * Creates an instance of {@link WebViewTrackerClient}.
     *
     * @param core AppConnectCore
     * @return New instance of {@link WebViewTrackerClient}
     */
    @NonNull
    final WebViewTrackerClient createWebViewTrackerClient(@NonNull final AppConnectCore core) {
        if (isSdkDisabled()) {
            return new AppConnectNoOpWebViewTrackerClient();
        }

        // The tracker is configured with the SDK key and server URL taken from the local config,
        // not from the remote config.
        return new AppConnectWebViewTrackerClient(
                core,
                config.getSdkKey(),
                config.getServerUrl(),
                logger
        );

    }

    /**
     * Creates a new instance of {@link InAppMessagingClient}.
     *
     * @return {@link InAppMessagingClient}
     */
    @NonNull
    final InAppMessagingClient createInAppMessagingClient(@NonNull final AppConnectCore core,
                                                          @NonNull final SdkStateClient sdkStateClient) {
        if (isSdkDisabled()) {
            return new AppConnectNoOpInAppMessagingClient();
        }

        // A new system feature checker is built for each in-app messaging client, on the shared
        // context and build info providers.
        return new AppConnectInAppMessagingClient(
                core,
                sdkStateClient,
                new AppConnectSystemFeatureChecker(
                        applicationContextProvider, buildInfoProvider),
                currentTimeProvider,
                logger);
    }

    /**
     * Creates a new instance of {@link ActionBasedNotificationClient}.
     *
     * @return {@link ActionBasedNotificationClient}
     */
    @NonNull
    final ActionBasedNotificationClient createActionBasedNotificationClient() {
        if (isSdkDisabled()) {
            return new AppConnectNoOpActionBasedNotificationClient();
        }

        // Gets the shared session controller, the same one the SDK state client receives.
        return new AppConnectActionBasedNotificationClient(dbi, sessionStateController, core, currentTimeProvider, logger);
    }

}
