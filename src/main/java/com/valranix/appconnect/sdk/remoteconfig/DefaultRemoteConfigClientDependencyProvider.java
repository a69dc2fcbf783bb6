/*
 * Gathers the collaborators that one SDK instance's remote config client needs from that
 * instance's config and the objects passed in. The tagged logger and the file store are built once
 * in the constructor and handed out on every call. The session controller, job scheduler and
 * remote config service are fetched from static providers on each call. The device property is
 * rebuilt on each call. The constructor needs ApplicationContextProvider to hold a context
 * already, because the store's directory is the app's files directory.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateControllerProvider;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.converter.AppConnectNullSafetyChecker;
import com.valranix.appconnect.sdk.network.converter.NullSafetyChecker;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobSchedulerProvider;
import com.valranix.appconnect.sdk.util.DelayedTaskExecutor;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManagerProvider;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * The remote config client's dependencies for one SDK instance. The session controller and the job
 * scheduler are the instance's shared ones; the device properties are read on each call.
 *
 * @hide
 */
public class DefaultRemoteConfigClientDependencyProvider implements RemoteConfigClientDependencyProvider {

    /**
     * Source of the instance id, the SDK key and the config passed to the providers.
     */
    private final AppConnectConfig config;
    private final AppConnectDeviceManager deviceManager;
    /**
     * Used only when asking for the session controller.
     */
    private final DelayedTaskExecutor executor;
    /**
     * Used only when asking for the session controller.
     */
    private final CurrentTimeProvider timeProvider;
    /**
     * Holds the tagged wrapper built in the constructor, not the logger that was passed in.
     */
    private final Logger logger;
    private final RemoteConfigFileStore fileStore;

    public DefaultRemoteConfigClientDependencyProvider(final AppConnectConfig config,
                                                       final AppConnectDeviceManager deviceManager,
                                                       final DelayedTaskExecutor executor,
                                                       final CurrentTimeProvider timeProvider,
                                                       final Logger logger) {
        this.config = config;
        this.deviceManager = deviceManager;
        this.executor = executor;
        this.timeProvider = timeProvider;
        // The tagged logger, not the original, goes to the file store and to every provider call
        // below.
        this.logger = new ConnectTaggedLog(logger, "RemoteConfig");
        // The file is named from the instance id, so instances with different ids never share a
        // stored response.
        this.fileStore = new RemoteConfigFileStoreImpl(
                ApplicationContextProvider.getInstance().getContext().getFilesDir(),
                config.getInstanceId(),
                this.logger);
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public AppConnectSessionStateController getSessionStateController() {
        // Asks the provider again on each call, passing this instance's config, executor, clock
        // and tagged logger.
        return AppConnectSessionStateControllerProvider.getSessionController(config, executor, timeProvider, logger);
    }

    @Override
    public RemoteConfigFileStore getRemoteConfigFileHandler() {
        return fileStore;
    }

    @Override
    public NullSafetyChecker getNullSafetyChecker() {
        return AppConnectNullSafetyChecker.getInstance();
    }

    @Override
    public DeviceProperty getDeviceProperty() {
        // Builds a new DeviceProperty on every call; nothing is cached in this class.
        return DeviceProperty.buildFromDeviceHelper(deviceManager, AppConnectPackageManagerProvider.getPackageManager(logger));
    }

    @Override
    public AppConnectJobScheduler getJobScheduler() {
        // Looked up by instance id on each call instead of being held in a field.
        return AppConnectJobSchedulerProvider.getJobScheduler(config.getInstanceId());
    }

    public AppConnectRemoteConfigService getRemoteConfigService() {
        // This method is not part of the dependency interface, so callers need this concrete type
        // to reach it.
        return AppConnectServiceProvider.getInstance(config, logger).getRemoteConfigService();
    }

    /**
     * This method is also outside the interface; it returns the SDK key from the config.
     */
    public String getSdkKey() {
        return config.getSdkKey();
    }
}
