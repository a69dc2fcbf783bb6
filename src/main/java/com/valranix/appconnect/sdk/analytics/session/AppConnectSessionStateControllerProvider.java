/*
 * Hands out one session state controller per configuration instance id. The controller is built
 * together with its dependencies on the first request and cached in a static map for later calls.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.concurrent.ConcurrentHashMap;

public final class AppConnectSessionStateControllerProvider {

    private static final ConcurrentHashMap<String, AppConnectSessionStateController> controllers = new ConcurrentHashMap<>();

    private AppConnectSessionStateControllerProvider() {
    }

    /**
     * Synchronized so that two threads asking for the same id at once cannot both miss the cache
     * and build two controllers. A later call for a cached id returns the first controller and
     * ignores the executor, time provider and logger it passes.
     */
    public static synchronized AppConnectSessionStateController getSessionController(
            final AppConnectConfig config,
            final DelayedTaskExecutor executor,
            final CurrentTimeProvider timeProvider,
            final Logger logger
    ) {
        final String instanceId = config.getInstanceId();
        AppConnectSessionStateController controller =
                controllers.get(instanceId);

        if (controller != null) {
            return controller;
        }
        final ApplicationContextProvider applicationContextProvider =
                ApplicationContextProvider.getInstance();
        final SessionDependencies dependencies =
                new SessionDependencies(
                        applicationContextProvider,
                        config,
                        executor,
                        timeProvider,
                        logger
                );
        controller = new SessionStateControllerImpl(dependencies);
        controllers.put(instanceId, controller);

        return controller;
    }
}
