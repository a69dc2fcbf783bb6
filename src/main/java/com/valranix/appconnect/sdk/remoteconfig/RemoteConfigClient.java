package com.valranix.appconnect.sdk.remoteconfig;

/**
 * Gives the remote configuration the SDK runs with.
 *
 * @hide
 */
public interface RemoteConfigClient {

    RemoteConfig getActiveConfig();
}
