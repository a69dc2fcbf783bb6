/*
 * Assembles an AppConnectCore from collaborators the caller has already built, adding the few it
 * creates itself. Each getCoreClient call creates one ApmDispatchManager, one event manager and
 * one tagged logger, and hands them with the caller's objects to AppConnectCoreImpl through an
 * anonymous CoreDependencies. Most getters of that object return the same captured instance on
 * every call. The application state tracker and the session state controller are looked up from
 * their own providers on each call instead, so whether repeated calls share an instance depends on
 * those providers.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateControllerProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.core.event.AppConnectEventManager;
import com.valranix.appconnect.sdk.core.event.AppConnectEventManagerProvider;
import com.valranix.appconnect.sdk.core.event.EventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.GeolocationHandler;
import com.valranix.appconnect.sdk.core.event.RateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.SuperAttributeHandler;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.KeyValueDBI;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * The provider class to use in order to access an instance of {@link AppConnectCore}.
 */
public final class AppConnectCoreProvider {

    /**
     * Private constructor keeps the class static-only, so it is never instantiated and only
     * getCoreClient is used.
     */
    private AppConnectCoreProvider() {
        //NO-OP
    }

    /**
     * Creates an instance of {@link AppConnectCore} with the given parameters.
     *
     * @param packageManager        Package manager to be used.
     * @param config                Configuration to be used.
     * @param remoteConfig          Remote config to be used.
     * @param dataBaseInterface     Database interface to be used.
     * @param deviceManager         Device manager to be used.
     * @param rateLimitingHandler   Rate limiting handler to be used.
     * @param superAttributeHandler Super attribute handler to be used.
     * @param geolocationHandler    Geolocation handler to be used.
     * @param idContainer           Id container to be used.
     * @param delayedTaskExecutor   Executor to be used.
     * @param eventSubscriptionManager Event subscription manager to be used.
     * @param timeProvider Time provider to be used.
     * @param logger                Logger to be used.
     * @return An instance of AppConnectCore.
     */
    public static AppConnectCore getCoreClient(final AppConnectPackageManager packageManager,
                                               final AppConnectConfig config,
                                               final RemoteConfig remoteConfig,
                                               final AppConnectDBI dataBaseInterface,
                                               final AppConnectDeviceManager deviceManager,
                                               final RateLimitingHandler rateLimitingHandler,
                                               final SuperAttributeHandler superAttributeHandler,
                                               final GeolocationHandler geolocationHandler,
                                               final AppConnectIdContainer idContainer,
                                               final DelayedTaskExecutor delayedTaskExecutor,
                                               final EventSubscriptionManager eventSubscriptionManager,
                                               final CurrentTimeProvider timeProvider,
                                               final Logger logger) {

        // A fresh ApmDispatchManager is made per getCoreClient call, so two cores built here never
        // share APM dispatch state.
        final ApmDispatchManager apmDispatchManager = new ApmDispatchManager();
        // The event manager receives the same config, database, subscription manager, rate
        // limiting, super attribute and geolocation handlers and time provider that
        // CoreDependencies later exposes. The core and its event manager therefore act on shared
        // instances, and a change made through one is seen by the other.
        final AppConnectEventManager eventManager = AppConnectEventManagerProvider.newInstance(
                config,
                remoteConfig,
                dataBaseInterface,
                eventSubscriptionManager,
                rateLimitingHandler,
                superAttributeHandler,
                geolocationHandler,
                timeProvider,
                logger);

        // Wraps the caller's logger with the tag "Core"; getLogger below returns the untagged
        // logger and getCoreLogger returns this wrapped one.
        final Logger coreLogger = new ConnectTaggedLog(logger, "Core");

        // The anonymous CoreDependencies captures the parameters and locals above and is the only
        // path by which AppConnectCoreImpl receives them.
        final CoreDependencies coreDependencies = new CoreDependencies() {

            @Override
            public ApmDispatchManager getApmDispatchManager() {
                return apmDispatchManager;
            }

            @Override
            public AppConnectIdContainer getIdContainer() {
                return idContainer;
            }

            @Override
            public ApplicationStateTracker getApplicationStateObserver() {
                // The tracker is not cached here: each call asks
                // ApplicationStateTracker.getInstance with the config's instance id, so reuse
                // across calls is decided by that method.
                return ApplicationStateTracker.getInstance(config.getInstanceId(), logger);
            }

            @Override
            public AppConnectEventManager getEventManager() {
                return eventManager;
            }

            @Override
            public KeyValueDBI getCustomerDataSource() {
                // The key-value store is fetched from the database interface on every call rather
                // than once at build time.
                return dataBaseInterface.getKeyValueDBI();
            }

            @Override
            public Logger getLogger() {
                return logger;
            }

            @Override
            public RemoteConfig getRemoteConfig() {
                return remoteConfig;
            }

            @Override
            public AppConnectSessionStateController getSessionStateController() {
                // Each call goes back to the session controller provider with the same config,
                // executor, time provider and logger; whether one controller is reused is up to
                // that provider.
                return AppConnectSessionStateControllerProvider.getSessionController(
                        config,
                        delayedTaskExecutor,
                        timeProvider,
                        logger);
            }

            @Override
            public CurrentTimeProvider getTimeProvider() {
                return timeProvider;
            }

            @Override
            public AppConnectConfig getAppConnectConfig() {
                return config;
            }

            @Override
            public AppConnectPackageManager getPackageManager() {
                return packageManager;
            }

            @Override
            public AppConnectDeviceManager getDeviceManager() {
                return deviceManager;
            }

            @Override
            public GeolocationHandler getLocationManager() {
                // Returns the geolocation handler passed to getCoreClient, the same one given to
                // the event manager.
                return geolocationHandler;
            }

            @Override
            public SuperAttributeHandler getSuperAttributeManager() {
                // Returns the super attribute handler that the event manager also holds.
                return superAttributeHandler;
            }

            @Override
            public Logger getCoreLogger() {
                // The "Core"-tagged logger from above, shared across calls.
                return coreLogger;
            }

            @Override
            public DelayedTaskExecutor getDelayedTaskExecutor() {
                return delayedTaskExecutor;
            }

            @Override
            public AppConnectIdContainer getScreenTrackingSource() {
                // Returns the id container, the same object getIdContainer gives back.
                return idContainer;
            }

            @Override
            public CurrentTimeProvider getScreenTrackingStore() {
                // Returns the time provider, the same object getTimeProvider gives back.
                return timeProvider;
            }

            @Override
            public EventSubscriptionManager getEventsSubscriptionManager() {
                return eventSubscriptionManager;
            }

            @Override
            public RateLimitingHandler getUpdateBlockedStateManager() {
                // Returns the rate limiting handler, the same one passed into the event manager.
                return rateLimitingHandler;
            }
        };

        // The core is built only after every dependency exists and is returned typed as the
        // AppConnectCore interface.
        return new AppConnectCoreImpl(coreDependencies);
    }
}
