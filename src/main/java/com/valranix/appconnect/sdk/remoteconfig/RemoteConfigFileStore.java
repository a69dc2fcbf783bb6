package com.valranix.appconnect.sdk.remoteconfig;

/**
 * Keeps the last valid remote config response on the device.
 *
 * @hide
 */
public interface RemoteConfigFileStore {

    /**
     * @return the stored response, or null when there is none or it cannot be read.
     */
    String readConfig();

    /**
     * Replaces the stored response.
     *
     * @return whether it was written.
     */
    boolean writeConfig(String config);
}
