/*
 * Public state client that the SDK builds with its collaborators. It only hands them to
 * SdkStateClientImpl, which does all the work. deviceProperty is accepted but not passed on.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationManager;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * The SDK state client: the first open event and the device settings event.
 */
public final class AppConnectSdkStateClient extends SdkStateClientImpl {

    /**
     * @param deviceProperty not read: every collected event carries the device properties
     */
    public AppConnectSdkStateClient(@NonNull final AppConnectCore core,
                                    @NonNull final ApplicationContextProvider contextProvider,
                                    @NonNull final AppConnectSessionStateController sessionStateController,
                                    @NonNull final DeviceProperty deviceProperty,
                                    @NonNull final AppConnectConfig config,
                                    @NonNull final AppConnectNotificationManager notificationManager,
                                    @NonNull final Logger logger) {
        // The super constructor subscribes to session state changes with immediate delivery.
        // Building this object can therefore collect the first open and device settings events at
        // once, if a session has already started.
        super(core, contextProvider, sessionStateController, config, notificationManager, logger);
    }
}
