/*
 * Holds the shared pieces of auto capture, built once from the core and the values passed in.
 * These are the auto-capture config, a logger tagged "AutoCapture", the screen tracker, screen
 * tracking capture, APM client, remote config and id container. AutoCaptureManager and the
 * main-looper executor are created on first request and reused afterwards.
 */
package com.valranix.appconnect.sdk.autocollect;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.AppConnectIdContainer;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.apm.APMClient;
import com.valranix.appconnect.sdk.autocollect.component.ComponentController;
import com.valranix.appconnect.sdk.autocollect.component.ViewProxy;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.MainLooperDelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Internal class who holds entries and references of auto capture system.
 *
 */
final class AutoCaptureRegistry {

    private final AppConnectCore core;

    private final ConnectTaggedLog log;

    private final ScreenTrackerClient screenTrackerClient;

    private final AppConnectAutoCaptureConfig autoCaptureConfig;

    private final ScreenTrackingAutoCapture screenTracking;

    private final APMClient apmClient;

    private final RemoteConfig remoteConfig;

    private final AppConnectIdContainer idContainer;

    private AutoCaptureManager autoCaptureManager;

    private MainLooperDelayedTaskExecutor mainLooperExecutor;

    AutoCaptureRegistry(AppConnectCore core, APMClient apmClient, RemoteConfig remoteConfig,
                        AppConnectIdContainer appConnectIdContainer, Logger logger) {
        this.core = core;
        this.apmClient = apmClient;
        this.remoteConfig = remoteConfig;
        this.idContainer = appConnectIdContainer;
        // Wraps the given logger with the "AutoCapture" tag; getLogger returns this wrapper, not
        // the raw logger.
        this.log = new ConnectTaggedLog(logger, "AutoCapture");

        final AppConnectConfig appConnectConfig = core.getAppConnectConfig();
        this.screenTrackerClient = core.getScreenTrackerClient();
        this.autoCaptureConfig = appConnectConfig.getAutoCollectConfig();
        // Relies on log being assigned above, because getLogger returns that field.
        this.screenTracking = new ScreenTrackingAutoCapture(core.getScreenTrackerClient(), getLogger());
    }

    /**
     * Each call builds a new controller, while all of them share the one id container.
     */
    public final ComponentController createComponentController(ViewProxy viewProxy) {
        return new ComponentController(viewProxy, idContainer);
    }

    public final AppConnectAutoCaptureConfig getAutoCaptureConfig() {
        return autoCaptureConfig;
    }

    public final AutoCaptureManager getAutoCaptureManager() {
        if (autoCaptureManager == null) {
            // Built on first use with the same core and tagged log, then reused.
            autoCaptureManager = new AutoCaptureManager(core, log);
        }
        return autoCaptureManager;
    }

    public final Logger getLogger() {
        return log;
    }

    public final RemoteConfig getRemoteConfig() {
        return remoteConfig;
    }

    public final ScreenTrackerClient getScreenTrackerClient() {
        return screenTrackerClient;
    }

    public final DelayedTaskExecutor getMainLooperExecutor() {
        if (mainLooperExecutor == null) {
            // Created on first request; later calls return the same executor.
            mainLooperExecutor = new MainLooperDelayedTaskExecutor();
        }
        return mainLooperExecutor;
    }

    public final ScreenTrackingAutoCapture getScreenTracking() {
        return screenTracking;
    }

    public final APMClient getApmClient() {
        return apmClient;
    }
}
