package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.network.converter.NullSafetyChecker;
import com.valranix.appconnect.sdk.network.models.DeviceProperty;
import com.valranix.appconnect.sdk.scheduler.AppConnectJobScheduler;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * What the remote config client works with.
 *
 * @hide
 */
public interface RemoteConfigClientDependencyProvider {

    Logger getLogger();

    AppConnectSessionStateController getSessionStateController();

    RemoteConfigFileStore getRemoteConfigFileHandler();

    NullSafetyChecker getNullSafetyChecker();

    /**
     * @return the device properties "dp" conditions of the config are evaluated against.
     */
    DeviceProperty getDeviceProperty();

    AppConnectJobScheduler getJobScheduler();
}
