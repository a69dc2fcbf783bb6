package com.valranix.appconnect.sdk.core.sdkstate;

/**
 * Keeps the state of the SDK on the device: the first open of the app and the device settings
 * last sent.
 */
public interface SdkStateClient {

    /**
     * @return whether the first open event of the install was collected in the current run of
     * the app
     */
    boolean isFirstOpenEventTriggered();
}
