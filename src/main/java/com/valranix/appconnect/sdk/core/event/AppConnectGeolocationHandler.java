/*
 * Gives GeolocationHandlerImpl, whose constructor is package-private, a public concrete type
 * usable outside the package; it adds no behaviour.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;

/**
 * A concrete, AppConnect specific subclass of {@link GeolocationHandlerImpl}.
 */
public final class AppConnectGeolocationHandler extends GeolocationHandlerImpl {

    /**
     * @param remoteConfig Remote config telling whether the geolocation feature is enabled.
     */
    public AppConnectGeolocationHandler(final RemoteConfig remoteConfig) {
        // The parent keeps the remote config and checks it each time location values are read.
        super(remoteConfig);
    }
}
