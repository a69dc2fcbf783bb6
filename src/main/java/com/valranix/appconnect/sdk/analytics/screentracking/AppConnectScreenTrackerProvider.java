/*
 * Builds the screen tracker for one instance of the core by assembling ScreenTrackerImpl from new
 * helpers and shared singletons. The config supplies the screen tracking settings and the instance
 * id, which keys both the screen tracking preferences and the application state tracker. A new
 * activity tracker, fragment tracker, empty concurrent map, event reporter and custom view storage
 * are made on every call. Two calls therefore give trackers that share only the core, the context
 * provider, the time provider, the id container, the logger and whatever the singletons return.
 */
package com.valranix.appconnect.sdk.analytics.screentracking;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The provider class to use in order to create a {@link ScreenTrackerClient}.
 */
public final class AppConnectScreenTrackerProvider {

    /**
     * The private constructor means the class is only used through its static method.
     */
    private AppConnectScreenTrackerProvider() {
        //NO-OP
    }

    /**
     * Creates a screen tracker for the core's instance. The tracker subscribes to activity
     * lifecycle, view start events and application state as it is created.
     *
     * @param core         Core of the instance; screen events are collected through it
     * @param idContainer  Id container holding the fragment view tag id
     * @param timeProvider Time provider for the enter and exit times of views
     * @param logger       Logger
     * @return New instance of {@link ScreenTrackerClient}
     */
    @NonNull
    public static ScreenTrackerClient createScreenTrackerClient(@NonNull final AppConnectCore core,
                                                                @NonNull final AppConnectIdContainer idContainer,
                                                                @NonNull final CurrentTimeProvider timeProvider,
                                                                @NonNull final Logger logger) {
        final AppConnectConfig config = core.getAppConnectConfig();
        final ApplicationContextProvider applicationContextProvider = ApplicationContextProvider.getInstance();

        // The arguments must follow the order of the ScreenTrackerImpl constructor; the map starts
        // empty here.
        return new ScreenTrackerImpl(config.getScreenTrackingConfig(),
                new ScreenActivityTracker(),
                new AppConnectFragmentTracker(idContainer),
                new ConcurrentHashMap<>(),
                new ScreenEventReporter(core),
                new ScreenTrackingPreferences(applicationContextProvider, config.getInstanceId()),
                timeProvider,
                new CustomViewStorage(),
                applicationContextProvider,
                core,
                ApplicationStateTracker.getInstance(config.getInstanceId(), logger),
                idContainer,
                logger);
    }
}
