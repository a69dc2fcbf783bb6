/*
 * Builds a new DeviceManagerImpl from the shared ApplicationContextProvider, a preference store
 * named by appConnectPref, and the caller's framework, logger and build info. It then starts a
 * background device-ID fetch when no ID is stored. Each call creates a fresh manager with its own
 * subscribers; nothing is cached here.
 */
package com.valranix.appconnect.sdk.util.device;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.AppConnectSystemServiceRepository;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

public final class AppConnectDeviceManagerProvider {

    private AppConnectDeviceManagerProvider() {
    }

    /**
     * Synchronized on the class, so concurrent callers construct managers one at a time, but each
     * still receives a separate instance.
     */
    public static synchronized AppConnectDeviceManager getDeviceManager(String appConnectPref,
                                                                        Logger logger,
                                                                        String framework,
                                                                        BuildInfoProvider buildInfoProvider) {
        ApplicationContextProvider applicationContextProvider = ApplicationContextProvider.getInstance();

        DeviceManagerImpl deviceManager = new DeviceManagerImpl(
                applicationContextProvider.getResourceRepository(),
                new AppConnectSystemServiceRepository(applicationContextProvider),
                applicationContextProvider,
                new DevicePreferences(applicationContextProvider, appConnectPref),
                new ThreadRunner(),
                new DeviceIdGuard(),
                buildInfoProvider,
                framework,
                logger
        );

        // Must follow construction because it reads the Device built in the constructor. It
        // returns at once, and the ID arrives later on another thread.
        deviceManager.fetchDeviceIdIfMissing();

        return deviceManager;
    }


}
