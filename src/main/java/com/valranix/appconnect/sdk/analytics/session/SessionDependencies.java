/*
 * Bundles what a session controller needs for one configuration instance: the config, a session
 * preferences store created for that instance id, the executor, the time provider and the logger.
 * Its getters pass through to the config for the collecting flag and the drop duration, and look
 * up the application state tracker by instance id on every call.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.ResourceRepository;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.SelectiveObservableField;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

final class SessionDependencies {

    private final CurrentTimeProvider timeProvider;

    private final SessionPreferences preferences;

    private final Logger logger;

    private final AppConnectConfig config;

    private final ResourceRepository resourceRepository;

    private final DelayedTaskExecutor executor;

    SessionDependencies(final ApplicationContextProvider applicationContextProvider,
                        final AppConnectConfig config,
                        final DelayedTaskExecutor executor,
                        final CurrentTimeProvider timeProvider,
                        final Logger logger) {
        this.config = config;
        // The preferences store is created once here, so every getSessionPreferences call returns
        // the same instance.
        this.preferences = new SessionPreferences(
                applicationContextProvider,
                config.getInstanceId()
        );
        this.resourceRepository = applicationContextProvider.getResourceRepository();
        this.executor = executor;
        this.timeProvider = timeProvider;
        this.logger = logger;
    }

    public final SelectiveObservableField<Boolean, String> getEventCollectingDisabled() {
        return config.getEventCollectingDisabled();
    }

    public final ApplicationStateTracker getApplicationStateTracker() {
        return ApplicationStateTracker.getInstance(config.getInstanceId(), logger);
    }

    public final Logger getLogger() {
        return logger;
    }

    public final int getSessionDropDuration() {
        // The controller compares this value with millisecond differences taken from
        // System.currentTimeMillis, so it is read as milliseconds.
        return config.getSessionDropDuration();
    }

    public final SessionPreferences getSessionPreferences() {
        return preferences;
    }
}
