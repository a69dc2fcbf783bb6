/*
 * Builds the concrete APM client by handing ApmClientImpl all of its collaborators; it adds no
 * behaviour of its own. It takes the APM table from the database, creates a DataDispatcher backed
 * by an ApmDispatcherDependencyProvider that shares the same database, remote config, logger and
 * time provider, and builds the APM validator chain from EventValidatorUtility. The class is
 * final, so this wiring cannot be changed by subclassing.
 */
package com.valranix.appconnect.sdk.apm;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.DataDispatcher;
import com.valranix.appconnect.sdk.core.event.EventSubscriptionManager;
import com.valranix.appconnect.sdk.core.event.EventValidatorUtility;
import com.valranix.appconnect.sdk.core.event.GeolocationHandler;
import com.valranix.appconnect.sdk.core.event.RateLimitingContainer;
import com.valranix.appconnect.sdk.core.event.RateLimitingHandler;
import com.valranix.appconnect.sdk.core.event.SuperAttributeHandler;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

public final class AppConnectApmClient extends ApmClientImpl {

    public AppConnectApmClient(final AppConnectDBI appConnectDBI,
                               final AppConnectCore appConnectCore,
                               final RemoteConfig remoteConfig,
                               final NetworkUtility networkUtility,
                               final RateLimitingHandler rateLimitingHandler,
                               final SuperAttributeHandler superAttributeHandler,
                               final GeolocationHandler geolocationHandler,
                               final EventSubscriptionManager eventSubscriptionManager,
                               final CurrentTimeProvider timeProvider,
                               final RateLimitingContainer rateLimitingContainer,
                               final BuildInfoProvider buildInfoProvider,
                               final Logger logger) {
        // The argument order must match ApmClientImpl's constructor. The config is read from
        // appConnectCore rather than passed in. rateLimitingContainer goes only to the validator
        // chain, while rateLimitingHandler goes to the superclass. The dispatcher's provider
        // receives the whole appConnectDBI, while the superclass gets only its APM table.
        super(appConnectCore,
                remoteConfig,
                appConnectDBI.getAPMDB(),
                new DataDispatcher<>(new ApmDispatcherDependencyProvider(
                        appConnectCore.getAppConnectConfig(),
                        appConnectDBI,
                        remoteConfig,
                        logger,
                        timeProvider)),
                eventSubscriptionManager,
                networkUtility,
                rateLimitingHandler,
                superAttributeHandler,
                geolocationHandler,
                EventValidatorUtility.getAPMClientValidators(remoteConfig,
                        rateLimitingContainer,
                        timeProvider,
                        logger),
                buildInfoProvider, logger);
    }
}
