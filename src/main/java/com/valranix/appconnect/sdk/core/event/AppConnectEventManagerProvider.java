/*
 * Builds an EventManager wired to its collaborators. It creates one DataDispatcher backed by
 * EventDispatcherDependencies and builds the validator list once. It then hands both, with the
 * caller's handlers, to the EventManager through an anonymous dependency provider whose getters
 * return these captured values. Each call creates a new dispatcher, validator list and manager;
 * the method is synchronized, so concurrent calls run one at a time.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.core.event.validationrules.EventValidator;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.network.engage.CollectEventsResponseModel;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.List;

/**
 * A provider utility for an instance of {@link AppConnectEventManager}.
 */
public final class AppConnectEventManagerProvider {

    // Disabled constructor.
    private AppConnectEventManagerProvider() {
    }

    /**
     * Constructs a reference to a {@link AppConnectEventManager} implementation, which is
     * {@link EventManager} here.
     *
     * @param appConnectConfig         Configuration instance.
     * @param remoteConfig             {@link RemoteConfig} instance.
     * @param appConnectDatabase       {@link AppConnectDBI} instance.
     * @param eventSubscriptionManager {@link EventSubscriptionManager} instance
     * @param rateLimitingHandler      {@link RateLimitingHandler} instance.
     * @param superAttrContainer       {@link SuperAttributeHandler} instance.
     * @param geoLocationHandler       {@link GeolocationHandler} instance.
     * @param currentTimeProvider      Current time provider
     * @param logger                   {@link Logger} instance.
     * @return {@link AppConnectEventManager} instance
     */
    public static synchronized AppConnectEventManager newInstance(
            final AppConnectConfig appConnectConfig,
            final RemoteConfig remoteConfig,
            final AppConnectDBI appConnectDatabase,
            final EventSubscriptionManager eventSubscriptionManager,
            final RateLimitingHandler rateLimitingHandler,
            final SuperAttributeHandler superAttrContainer,
            final GeolocationHandler geoLocationHandler,
            final CurrentTimeProvider currentTimeProvider,
            final Logger logger) {
        // The dispatcher gets its own EventDispatcherDependencies built from the same config,
        // database, remote config, logger and clock that are passed in here; the manager uses it
        // to decide when dispatch work is scheduled.
        final DataDispatcher<Event, CollectEventsResponseModel> dataDispatcher =
                new DataDispatcher<>(new EventDispatcherDependencies(appConnectConfig, appConnectDatabase, remoteConfig, logger, currentTimeProvider));

        // The validator list is built once per manager; its rate-limiting preferences are scoped
        // by the config's instance id, so separate instances keep separate rate-limit state.
        final List<EventValidator> validators = EventValidatorUtility.getEventManagerValidators(remoteConfig,
                new RateLimitingPreferences(ApplicationContextProvider.getInstance(), appConnectConfig.getInstanceId()),
                currentTimeProvider,
                logger);

        // Every getter except getEventDB returns a value captured when newInstance ran, so the
        // manager gets the same objects on every call.
        return new EventManager(new EventManagerDependencyProvider() {
            @Override
            public AppConnectDataDBI<Event> getEventDB() {
                // Unlike the other getters, this one asks the database for its event store on each
                // call instead of returning a captured value.
                return appConnectDatabase.getEventDB();
            }

            @Override
            public AppConnectDataDispatcher getEventDispatcher() {
                // Returns the single dispatcher created above, so every dispatch signal from this
                // manager goes through one DataDispatcher.
                return dataDispatcher;
            }

            @Override
            public AppConnectConfig getConfig() {
                return appConnectConfig;
            }

            @Override
            public RemoteConfig getRemoteConfig() {
                return remoteConfig;
            }

            @Override
            public Logger getLogger() {
                return logger;
            }

            @Override
            public RateLimitingHandler getRateLimitingHandler() {
                return rateLimitingHandler;
            }

            @Override
            public SuperAttributeHandler getSuperAttributeHandler() {
                return superAttrContainer;
            }

            @Override
            public GeolocationHandler getGeolocationHandler() {
                return geoLocationHandler;
            }

            @Override
            public List<EventValidator> getEventValidators() {
                // The same list object is returned each time; it is not rebuilt per call.
                return validators;
            }

            @Override
            public EventSubscriptionManager getEventSubscriptionManager() {
                return eventSubscriptionManager;
            }

        });
    }
}
