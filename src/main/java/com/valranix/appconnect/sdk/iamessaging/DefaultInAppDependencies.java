/*
 * Collects the services that in-app messaging needs from an SDK core and a few injected helpers,
 * and hands them out through the InAppMessageDependencies accessors. The screen tracker and config
 * are read from the core once, at construction. The messaging service, session controller, device
 * info and event tracker are fetched from providers or built anew on every call. It also builds
 * banner displays over itself, and web view wrappers over the same core and helpers.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.screentracking.ScreenTrackerClient;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateControllerProvider;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.customer.AppConnectCustomerManager;
import com.valranix.appconnect.sdk.core.sdkstate.SdkStateClient;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.util.SystemFeatureChecker;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.io.File;

/**
 * The default implementation of the {@link InAppMessageDependencies} interface.
 */
final class DefaultInAppDependencies implements InAppMessageDependencies {

    @NonNull
    private final AppConnectCore core;
    @NonNull
    private final ScreenTrackerClient screenTracker;
    @NonNull
    private final SdkStateClient sdkState;
    @NonNull
    private final AppConnectConfig config;
    @NonNull
    private final SystemFeatureChecker featureChecker;
    @NonNull
    private final CurrentTimeProvider timeProvider;
    @NonNull
    private final Logger logger;

    /**
     * The core must already return its screen tracker client and config here, since both are
     * cached once. Later changes to what the core returns are not seen by getScreenTracker or
     * getConfig.
     */
    DefaultInAppDependencies(@NonNull final AppConnectCore core,
            @NonNull final SdkStateClient sdkState,
            @NonNull final SystemFeatureChecker featureChecker,
            @NonNull final CurrentTimeProvider timeProvider, @NonNull final Logger logger) {
        this.core = core;
        this.screenTracker = core.getScreenTrackerClient();
        this.sdkState = sdkState;
        this.config = core.getAppConnectConfig();
        this.featureChecker = featureChecker;
        this.timeProvider = timeProvider;
        this.logger = logger;
    }

    @NonNull
    public AppConnectConfig getConfig() {
        return config;
    }

    @NonNull
    public AppConnectCore getCore() {
        return core;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public Logger getLogger() {
        return this.logger;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public ScreenTrackerClient getScreenTracker() {
        return screenTracker;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public AppConnectInAppMessageService getMessagingService() {
        // The service is resolved through the provider on each call, using this config and logger,
        // rather than being kept in a field.
        return AppConnectServiceProvider.getInstance(config, logger).getInAppMessagingService();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public AppConnectSessionStateController getSessionStateController() {
        // The controller is looked up from the provider on every call, using the config, the
        // core's delayed task executor and the injected time provider and logger.
        return AppConnectSessionStateControllerProvider.getSessionController(
                config,
                core.getDelayedTaskExecutor(),
                timeProvider,
                logger
        );
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public SystemFeatureChecker getFeatureChecker() {
        return featureChecker;
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public InAppDeviceInfo getInAppDeviceInfo() {
        // Each call creates a fresh tracker over the core and reads the device type from the
        // core's device manager at that moment.
        return new InAppDeviceInfo(
                new DefaultInAppMessageTracker(core),
                core.getDeviceManager().getDevice().getDeviceType()
        );
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public File getInAppCacheDirectory() {
        // The path sits under the application cache directory, with the instance id placed
        // directly in front of a fixed relative path, so different instance ids give different
        // paths. The directory is not created here.
        return new File(
                ApplicationContextProvider.getInstance().getCacheDirectory(),
                config.getInstanceId() + "connect/262cf6cb98c17a1a2f6eabe45f41e9aded6cd800"
        );
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public AppConnectCustomerManager getCustomerManager() {
        return core.getCustomerManager();
    }

    /**
     * {@inheritDoc}
     */
    @NonNull
    @Override
    public AppConnectDeviceManager getDeviceManager() {
        return core.getDeviceManager();
    }

    @NonNull
    @Override
    public DefaultInAppMessageTracker getEventTracker() {
        // Each call returns a new tracker, so two results are never the same object.
        return new DefaultInAppMessageTracker(core);
    }

    /**
     * Each call builds a new banner display over these dependencies.
     */
    @NonNull
    InAppBannerDisplay getInAppBannerDisplay() {
        return new InAppBannerDisplay(this);
    }

    /**
     * Wraps the given web view for showing custom contents with these dependencies.
     */
    @NonNull
    InAppWebView newInAppWebView(@NonNull final WebView webView) {
        // Field validation is always switched on for web views built here, and the wrapper builds
        // its own dependency object from the same core and helpers.
        return new InAppWebView(core, sdkState, webView, true, featureChecker, timeProvider, logger);
    }

    @Nullable
    public String getLastVisibleViewId() {
        // The label and id are queried through the core at call time, not through the
        // screenTracker field cached in the constructor.
        return core.getScreenTrackerClient().getLastVisibleViewId();
    }

    @Nullable
    public String getLastVisibleViewLabel() {
        return core.getScreenTrackerClient().getLastVisibleViewLabel();
    }

    public boolean isFirstOpenTriggered() {
        return sdkState.isFirstOpenEventTriggered();
    }
}
