package com.valranix.appconnect.sdk.network;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.actionbased.AppConnectActionBasedService;
import com.valranix.appconnect.sdk.apm.AppConnectAPMService;
import com.valranix.appconnect.sdk.core.AppConnectCoreService;
import com.valranix.appconnect.sdk.iamessaging.AppConnectInAppMessageService;
import com.valranix.appconnect.sdk.location.AppConnectGeofenceService;
import com.valranix.appconnect.sdk.remoteconfig.AppConnectRemoteConfigService;
import com.valranix.appconnect.sdk.snapshot.AppConnectSnapshotService;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.HashMap;

/**
 * AppConnect Service provider handles service creation
 */
public final class AppConnectServiceProvider {

    private final ServiceFactory serviceFactory;

    /**
     * Holds one provider per instance id, created on the first request and kept until clear
     * removes it.
     */
    private static final HashMap<String, AppConnectServiceProvider> instances = new HashMap<>();


    /**
     * Constructor for {@link AppConnectServiceProvider}
     *
     * @param serviceFactory instance of {@link ServiceFactory}
     */
    private AppConnectServiceProvider(ServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
    }


    /**
     * After removal, the next getInstance for this id builds a new ServiceFactory, so services are
     * created again from the config given then.
     */
    public static synchronized void clear(String instanceId) {
        instances.remove(instanceId);
    }

    /**
     * Get instance of {@link AppConnectServiceProvider} for given @param config parameter
     *
     * @param config configuration whose instance id keys the provider
     * @param logger logger used by the created services
     * @return AppConnectServiceProvider
     */
    public static synchronized AppConnectServiceProvider getInstance(AppConnectConfig config, Logger logger) {
        final String instanceId = config.getInstanceId();
        AppConnectServiceProvider provider;
        // A config whose id is already present gets the existing provider. Its other settings,
        // such as the server url or network config, are not applied.
        if (!instances.containsKey(instanceId)) {
            final ServiceFactory serviceFactory = new ServiceFactory(config, MoshiProvider.getMoshi(), logger);
            provider = new AppConnectServiceProvider(serviceFactory);
            instances.put(instanceId, provider);
        }
        else {
            provider = instances.get(instanceId);
        }
        return provider;
    }

    /**
     * Returns the {@link AppConnectAPMService} interface implementation.
     *
     * @return {@link AppConnectAPMService} instance
     */
    public AppConnectAPMService getAPMService() {
        // Each getter delegates to the factory cache, so once a service is stored, repeated calls
        // on this provider reuse it.
        return serviceFactory.getService(AppConnectAPMService.class);
    }

    /**
     * Returns the {@link AppConnectActionBasedService} interface implementation.
     *
     * @return {@link AppConnectActionBasedService} instance
     */
    public AppConnectActionBasedService getActionBasedService() {
        return serviceFactory.getService(AppConnectActionBasedService.class);
    }

    /**
     * Returns the {@link AppConnectCommonService} interface implementation.
     *
     * @return {@link AppConnectCommonService} instance
     */
    public AppConnectCommonService getCommonService() {
        return serviceFactory.getService(AppConnectCommonService.class);
    }

    /**
     * Returns the {@link AppConnectCoreService} interface implementation.
     *
     * @return {@link AppConnectCoreService} instance
     */
    public AppConnectCoreService getCoreService() {
        return serviceFactory.getService(AppConnectCoreService.class);
    }

    /**
     * Returns the {@link AppConnectGeofenceService} interface implementation.
     *
     * @return {@link AppConnectGeofenceService} instance
     */
    public AppConnectGeofenceService getGeofencingService() {
        return serviceFactory.getService(AppConnectGeofenceService.class);
    }

    /**
     * Returns the {@link AppConnectInAppMessageService} interface implementation.
     *
     * @return {@link AppConnectInAppMessageService} instance
     */
    public AppConnectInAppMessageService getInAppMessagingService() {
        return serviceFactory.getService(AppConnectInAppMessageService.class);
    }

    /**
     * Returns the {@link AppConnectRemoteConfigService} interface implementation.
     *
     * @return {@link AppConnectRemoteConfigService} instance
     */
    public AppConnectRemoteConfigService getRemoteConfigService() {
        return serviceFactory.getService(AppConnectRemoteConfigService.class);
    }

    /**
     * Returns the {@link AppConnectSnapshotService} interface implementation.
     *
     * @return {@link AppConnectSnapshotService} instance
     */
    public AppConnectSnapshotService getSnapshotService() {
        return serviceFactory.getService(AppConnectSnapshotService.class);
    }
}
