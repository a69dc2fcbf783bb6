/*
 * Stands in for the state client when the SDK is disabled, and always reports that no first open
 * event was collected.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

/**
 * {@link SdkStateClient} used while the SDK is disabled: it collects nothing.
 */
public final class AppConnectNoOpSdkStateClient implements SdkStateClient {

    @Override
    public boolean isFirstOpenEventTriggered() {
        return false;
    }
}
