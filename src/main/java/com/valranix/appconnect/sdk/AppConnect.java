/*
 * Builds and wires together one SDK instance. The constructor turns the builder's optional
 * settings into an AppConnectConfig, filling in defaults. It then runs the preference and database
 * migrations, opens the database, and creates the core; the feature clients come next through a
 * ClientFactory, each taking what the steps before it produced. After construction the instance is
 * a thin front: customer, super attribute and event calls go to the core or its customer manager,
 * and push calls go to the push client.
 */
package com.valranix.appconnect.sdk;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationClient;
import com.valranix.appconnect.sdk.analytics.screentracking.AppConnectScreenTrackingConfig;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.apm.APMClient;
import com.valranix.appconnect.sdk.apm.AppConnectAPMConfig;
import com.valranix.appconnect.sdk.autocollect.AppConnectAutoCaptureConfig;
import com.valranix.appconnect.sdk.autocollect.AutoCaptureClient;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.AppConnectCoreProvider;
import com.valranix.appconnect.sdk.core.event.AppConnectEventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.AppConnectGeolocationHandler;
import com.valranix.appconnect.sdk.core.event.AppConnectRateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.AppConnectSuperAttributeHandler;
import com.valranix.appconnect.sdk.core.event.AttributeBuilder;
import com.valranix.appconnect.sdk.core.event.CartAttributes;
import com.valranix.appconnect.sdk.core.event.ClearCartAttributes;
import com.valranix.appconnect.sdk.core.event.CustomerAttributes;
import com.valranix.appconnect.sdk.core.event.DeeplinkLaunchedAttributes;
import com.valranix.appconnect.sdk.core.event.DefaultSuperAttributeContainer;
import com.valranix.appconnect.sdk.core.event.PurchaseAttributes;
import com.valranix.appconnect.sdk.core.event.RateLimitingPreferences;
import com.valranix.appconnect.sdk.core.event.SearchAttributes;
import com.valranix.appconnect.sdk.core.event.StartCheckoutAttributes;
import com.valranix.appconnect.sdk.core.event.ViewCategoryAttributes;
import com.valranix.appconnect.sdk.core.event.ViewProductAttributes;
import com.valranix.appconnect.sdk.core.event.WishListAttributes;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStateClient;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.AppConnectDatabase;
import com.valranix.appconnect.sdk.db.AppConnectDatabaseMigrationHelper;
import com.valranix.appconnect.sdk.iamessaging.AppConnectInAppMessagingConfig;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingClient;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxConfig;
import com.valranix.appconnect.sdk.inbox.InboxClient;
import com.valranix.appconnect.sdk.location.AppConnectGeofencing;
import com.valranix.appconnect.sdk.network.networkconfig.AppConnectNetworkConfig;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationConfig;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.remoteconfig.DefaultRemoteConfigClientDependencyProvider;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfigClient;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfigClientImpl;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotConfig;
import com.valranix.appconnect.sdk.util.AppConnectLogConfig;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.MainLooperDelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManagerProvider;
import com.valranix.appconnect.sdk.util.logging.ConnectLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManagerProvider;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import java.util.Date;
import java.util.Locale;

/**
 * The SDK's entry point: one instance per SDK key, built with {@link Builder} and kept in the
 * {@link AppConnectInstanceRegistry} under its instance id, where the SDK's workers, receivers and
 * services look it up.
 */
public final class AppConnect {

    /**
     * Filled in the constructor with a default object for every optional setting the builder left
     * null; build reads its instance id to register this instance.
     */
    private final AppConnectConfig config;
    private final Logger logger;
    /**
     * Target of nearly every public call below, most of which only forward to it.
     */
    private final AppConnectCore core;
    private final RemoteConfigClient remoteConfigClient;
    private final AppConnectDBI database;
    private final PushClient pushClient;
    private final APMClient apmClient;
    private final InAppMessagingClient inAppMessagingClient;
    private final InboxClient inboxClient;
    private final AutoCaptureClient autoCaptureClient;
    private final AppConnectGeofencing geofencing;
    private final ActionBasedNotificationClient actionBasedNotificationClient;

    private AppConnect(final Builder builder) {
        // The provider is set up from the builder's application before getInstance reads it, and
        // every later step receives this one provider.
        ApplicationContextProvider.init(builder.application);
        final ApplicationContextProvider contextProvider = ApplicationContextProvider.getInstance();

        // Without a log config, logging uses a default config named "AppConnect".
        logger = new ConnectLog(builder.logConfig != null ? builder.logConfig : new AppConnectLogConfig("AppConnect"));

        // The id depends only on the SDK key, so building again with the same key gives the same
        // id and the same registry entry.
        final String instanceId = AppConnectConfig.getInstanceIdFromSdkKey(builder.sdkKey);
        config = new AppConnectConfig(builder.sdkKey, instanceId, logger);
        // The URL and the framework are passed on as given and may be null.
        config.setServerUrl(builder.url);
        config.setFramework(builder.framework);
        // Each optional config from here on falls back to a new default object, so none of these
        // setters ever receives null.
        config.setAppConnectAutoCaptureConfig(builder.autoCaptureConfig != null
                ? builder.autoCaptureConfig : new AppConnectAutoCaptureConfig());
        config.setInAppMessagingConfig(builder.inAppMessagingConfig != null
                ? builder.inAppMessagingConfig : new AppConnectInAppMessagingConfig());
        config.setAPMConfig(builder.apmConfig != null ? builder.apmConfig : new AppConnectAPMConfig());
        config.setAppConnectInboxConfig(builder.inboxConfig != null ? builder.inboxConfig : new AppConnectInboxConfig());
        // The default snapshot config gets an empty array, not null.
        config.setAppConnectSnapshotConfig(builder.snapshotConfig != null
                ? builder.snapshotConfig : new AppConnectSnapshotConfig(new String[0]));
        config.setNetworkConfig(builder.networkConfig != null ? builder.networkConfig : new AppConnectNetworkConfig());
        config.setNotificationConfig(builder.notificationConfig != null
                ? builder.notificationConfig : new AppConnectNotificationConfig());
        // Screen tracking has no builder option, so it always gets the default config.
        config.setScreenTrackingConfig(new AppConnectScreenTrackingConfig());
        // The encryption flag and key pass through unchanged, so encryption enabled with a null
        // key reaches the config as it is.
        config.setDatabaseEncryptionStatus(builder.databaseEncryptionEnabled);
        config.setDatabaseEncryptionKey(builder.databaseEncryptionKey);

        // Instance-specific preference files are filled before any of them is read.
        final PreferencesMigrationHelper migrationHelper = new PreferencesMigrationHelper();
        migrationHelper.applyMigrationForMultipleInstance(contextProvider, instanceId);

        // Database files of an earlier layout or encryption setting move to this instance's
        // database before it is opened. Keys go to the open helper as bytes, so no encoder is needed.
        final AppConnectDatabaseMigrationHelper databaseMigrationHelper =
                new AppConnectDatabaseMigrationHelper(contextProvider, config, null, logger);
        // The instance layout migration runs before the encryption migration, and both read the
        // config filled above, so its encryption settings must already be set at this point.
        databaseMigrationHelper.applyMultipleInstanceMigrations();
        databaseMigrationHelper.applyDatabaseEncryptionMigrations();
        database = AppConnectDatabase.newInstance(contextProvider, config, logger);
        // The customer id moves into the database before the core's customer manager reads it.
        migrationHelper.applyMigrationForCustomerId(contextProvider, database, instanceId, logger);

        // The framework string reaches the device manager as given, as well as the config.
        final AppConnectDeviceManager deviceManager = AppConnectDeviceManagerProvider.getDeviceManager(
                instanceId, logger, builder.framework, new BuildInfoProviderImpl());
        final AppConnectPackageManager packageManager = AppConnectPackageManagerProvider.getPackageManager(logger);
        final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();
        // One executor is shared by the remote config client and the core.
        final DelayedTaskExecutor delayedTaskExecutor = new MainLooperDelayedTaskExecutor();

        // Observes the activities from the application's start, before the first one is created.
        ApplicationStateTracker.getInstance(instanceId, logger);

        // Built before every component that reads remote settings.
        remoteConfigClient = new RemoteConfigClientImpl(new DefaultRemoteConfigClientDependencyProvider(
                config, deviceManager, delayedTaskExecutor, timeProvider, logger));
        // The active config is read once here; the rate limiter, the geolocation handler, the core
        // and the client factory all receive this same object.
        final RemoteConfig remoteConfig = remoteConfigClient.getActiveConfig();

        // Rate limiting preferences are kept per instance id.
        final AppConnectRateLimitingHandler rateLimitingHandler = new AppConnectRateLimitingHandler(
                remoteConfig, new RateLimitingPreferences(contextProvider, instanceId), timeProvider);
        final AppConnectSuperAttributeHandler superAttributeHandler =
                new AppConnectSuperAttributeHandler(new DefaultSuperAttributeContainer(), logger);
        final AppConnectGeolocationHandler geolocationHandler = new AppConnectGeolocationHandler(remoteConfig);
        final AppConnectEventSubscriptionManager eventSubscriptionManager = new AppConnectEventSubscriptionManager();
        // The same id container goes to the core and to the auto capture client.
        final AppConnectIdContainer idContainer = new AppConnectIdContainer();

        // The core receives the shared handlers, so the events it collects pass through the same
        // rate limiting, super attribute and geolocation objects that the factory hands to the
        // feature clients.
        core = AppConnectCoreProvider.getCoreClient(packageManager, config, remoteConfig, database, deviceManager,
                rateLimitingHandler, superAttributeHandler, geolocationHandler, idContainer, delayedTaskExecutor,
                eventSubscriptionManager, timeProvider, logger);
        // A null language skips the call, so the core keeps whatever language it set for itself.
        if (builder.language != null) {
            core.updateLanguage(builder.language);
        }

        // The factory holds the shared dependencies; each create call below passes only clients
        // created before it.
        final ClientFactory factory = new ClientFactory(config, remoteConfig, database, core, rateLimitingHandler,
                superAttributeHandler, geolocationHandler, eventSubscriptionManager, timeProvider, logger);
        // Created first because the inbox and goal clients take it.
        pushClient = factory.createPushClient(logger);
        apmClient = factory.createApmClient();
        // Only the in-app messaging client receives the SDK state client.
        final SdkStateClient sdkStateClient = factory.createSdkStateClient();
        inAppMessagingClient = factory.createInAppMessagingClient(core, sdkStateClient);
        // Needs both the push client and the in-app messaging client, so it must follow them.
        inboxClient = factory.createInboxClient(core, pushClient, inAppMessagingClient);
        factory.createGoalClient(pushClient, inAppMessagingClient);
        // The auto capture client registers itself with AppConnectInternal.
        autoCaptureClient = factory.createAutoCaptureClient(core, apmClient, idContainer);
        factory.createWebViewTrackerClient(core);
        factory.createSnapshotClient();
        // Geofencing and the action based client take nothing from the earlier create calls.
        geofencing = factory.createGeofencing();
        actionBasedNotificationClient = factory.createActionBasedNotificationClient();
    }

    public AppConnectConfig getConfig() {
        return config;
    }

    public Logger getLogger() {
        return logger;
    }

    public AppConnectCore getCoreClient() {
        return core;
    }

    public RemoteConfigClient getRemoteConfigClient() {
        return remoteConfigClient;
    }

    public AppConnectDBI getAppConnectDatabase() {
        return database;
    }

    public PushClient getPushClient() {
        return pushClient;
    }

    public APMClient getAPMClient() {
        return apmClient;
    }

    public InAppMessagingClient getInAppMessaging() {
        return inAppMessagingClient;
    }

    public InboxClient getInboxClient() {
        return inboxClient;
    }

    public AutoCaptureClient getAutoCaptureClient() {
        return autoCaptureClient;
    }

    public AppConnectGeofencing getGeofenceClient() {
        return geofencing;
    }

    public ActionBasedNotificationClient getActionBasedNotificationClient() {
        return actionBasedNotificationClient;
    }

    /**
     * Not held here; each call asks the core.
     */
    public ScreenTrackerClient getScreenTracker() {
        return core.getScreenTrackerClient();
    }

    /**
     * Sets the push token given by the messaging service.
     */
    public void setPushToken(final String token) {
        // Passes the token on unchanged to the push client.
        pushClient.setPushToken(token);
    }

    /**
     * Enables push notifications; the callback gets 0 with a token, 1 without one and -1 when no
     * messaging service is available.
     */
    public void enablePush(@NonNull final Callback<Integer> callback) {
        pushClient.enable(callback);
    }

    public void updateLanguage(final Locale locale) {
        core.updateLanguage(locale);
    }

    public void setCustomer(final String customerId, final CustomerAttributes customerAttributes) {
        // Customer calls go through the core's customer manager, which is fetched again on each
        // call.
        core.getCustomerManager().setCustomer(customerId, customerAttributes);
    }

    public void updateCustomer(final CustomerAttributes customerAttributes) {
        core.getCustomerManager().updateCustomer(customerAttributes);
    }

    public void clearCustomer() {
        core.getCustomerManager().clearCustomer();
    }

    /**
     * Each setSuperAttribute overload forwards to the core's overload for the same value type.
     */
    public void setSuperAttribute(final String key, final String value) {
        core.setSuperAttribute(key, value);
    }

    public void setSuperAttribute(final String key, final boolean value) {
        core.setSuperAttribute(key, value);
    }

    public void setSuperAttribute(final String key, final int value) {
        core.setSuperAttribute(key, value);
    }

    public void setSuperAttribute(final String key, final double value) {
        core.setSuperAttribute(key, value);
    }

    public void setSuperAttribute(final String key, final Date value) {
        core.setSuperAttribute(key, value);
    }

    public void clearSuperAttribute(final String key) {
        core.clearSuperAttribute(key);
    }

    /**
     * Collects a named event with custom attributes; each typed collect method below forwards to
     * its own core method.
     */
    public void collectEvent(final String eventName, final AttributeBuilder attributeBuilder) {
        core.collectEvent(eventName, attributeBuilder);
    }

    public void collectAddToCartEvent(final CartAttributes attributes) {
        core.collectAddToCartEvent(attributes);
    }

    public void collectRemoveFromCartEvent(final CartAttributes attributes) {
        core.collectRemoveFromCartEvent(attributes);
    }

    public void collectClearCartEvent(final ClearCartAttributes attributes) {
        core.collectClearCartEvent(attributes);
    }

    public void collectStartCheckoutEvent(final StartCheckoutAttributes attributes) {
        core.collectStartCheckoutEvent(attributes);
    }

    public void collectPurchaseEvent(final PurchaseAttributes attributes) {
        core.collectPurchaseEvent(attributes);
    }

    public void collectAddToWishListEvent(final WishListAttributes attributes) {
        core.collectAddToWishListEvent(attributes);
    }

    public void collectRemoveFromWishListEvent(final WishListAttributes attributes) {
        core.collectRemoveFromWishListEvent(attributes);
    }

    public void collectViewCategoryEvent(final ViewCategoryAttributes attributes) {
        core.collectViewCategoryEvent(attributes);
    }

    public void collectViewProductEvent(final ViewProductAttributes attributes) {
        core.collectViewProductEvent(attributes);
    }

    public void collectSearchEvent(final SearchAttributes attributes) {
        core.collectSearchEvent(attributes);
    }

    public void collectDeeplinkLaunchedEvent(final DeeplinkLaunchedAttributes attributes) {
        core.collectDeeplinkLaunchedEvent(attributes);
    }

    /**
     * Builds an {@link AppConnect} for one SDK key.
     */
    public static final class Builder {

        /**
         * Both required values are fixed at construction. Every other field stays null or false
         * until a with method sets it, and the AppConnect constructor reads these fields directly.
         */
        private final Application application;
        private final String sdkKey;
        private String url;
        private Locale language;
        private String framework;
        private AppConnectLogConfig logConfig;
        private AppConnectAutoCaptureConfig autoCaptureConfig;
        private AppConnectInAppMessagingConfig inAppMessagingConfig;
        private AppConnectAPMConfig apmConfig;
        private AppConnectInboxConfig inboxConfig;
        private AppConnectSnapshotConfig snapshotConfig;
        private AppConnectNetworkConfig networkConfig;
        private AppConnectNotificationConfig notificationConfig;
        private boolean databaseEncryptionEnabled;
        private byte[] databaseEncryptionKey;

        public Builder(@NonNull final Application application, @NonNull final String sdkKey) {
            this.application = application;
            this.sdkKey = sdkKey;
        }

        public Builder withUrl(final String url) {
            this.url = url;
            return this;
        }

        /**
         * Passing null clears a language set earlier, so the core's language is left alone at
         * build time.
         */
        public Builder withLanguage(@Nullable final Locale language) {
            this.language = language;
            return this;
        }

        public Builder withFramework(final String framework) {
            this.framework = framework;
            return this;
        }

        /**
         * A null config, even one passed explicitly, falls back to the default log config.
         */
        public Builder withLogConfig(final AppConnectLogConfig logConfig) {
            this.logConfig = logConfig;
            return this;
        }

        public Builder withAutoCaptureConfig(final AppConnectAutoCaptureConfig autoCaptureConfig) {
            this.autoCaptureConfig = autoCaptureConfig;
            return this;
        }

        public Builder withInAppMessagingConfig(final AppConnectInAppMessagingConfig inAppMessagingConfig) {
            this.inAppMessagingConfig = inAppMessagingConfig;
            return this;
        }

        public Builder withAPMConfig(final AppConnectAPMConfig apmConfig) {
            this.apmConfig = apmConfig;
            return this;
        }

        public Builder withInboxConfig(final AppConnectInboxConfig inboxConfig) {
            this.inboxConfig = inboxConfig;
            return this;
        }

        public Builder withSnapshotConfig(final AppConnectSnapshotConfig snapshotConfig) {
            this.snapshotConfig = snapshotConfig;
            return this;
        }

        public Builder withNetworkConfig(final AppConnectNetworkConfig networkConfig) {
            this.networkConfig = networkConfig;
            return this;
        }

        public Builder withNotificationConfig(final AppConnectNotificationConfig notificationConfig) {
            this.notificationConfig = notificationConfig;
            return this;
        }

        /**
         * Sets the flag and the key together, so a later call replaces both.
         */
        public Builder withEncryptedDatabase(final boolean enabled, @Nullable final byte[] key) {
            this.databaseEncryptionEnabled = enabled;
            // The key array is stored as passed, without a copy.
            this.databaseEncryptionKey = key;
            return this;
        }

        /**
         * Builds the instance and registers it under its instance id, replacing an earlier one
         * built for the same key.
         */
        public AppConnect build() {
            // Construction finishes before registration, so code run during construction that
            // looks this id up finds nothing or an earlier instance. Each call builds a new
            // instance, and calling twice registers the second one under the same id.
            final AppConnect appConnect = new AppConnect(this);
            AppConnectInstanceRegistry.getRegistry().put(appConnect.config.getInstanceId(), appConnect);
            return appConnect;
        }
    }
}
