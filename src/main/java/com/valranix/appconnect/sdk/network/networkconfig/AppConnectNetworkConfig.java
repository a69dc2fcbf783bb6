/*
 * Mutable holder read when the HTTP client is set up. The pinning part can be replaced through its
 * setter. The trust-policy part has no setter and stays the disabled default created here.
 */
package com.valranix.appconnect.sdk.network.networkconfig;

import androidx.annotation.NonNull;

/**
 * Network settings of the SDK's HTTP client. Both parts start as disabled configs, so an app that
 * sets neither gets the platform's default pinning and trust behaviour.
 */
public class AppConnectNetworkConfig {

    private AppConnectCertificatePinningConfig certificatePinningConfig = new AppConnectCertificatePinningConfig();

    private AppConnectTrustPolicyConfig trustPolicyConfig = new AppConnectTrustPolicyConfig();

    /**
     * Replaces the whole pinning config, so pins added to the previous object are no longer used.
     */
    public void setCertificatePinning(@NonNull final AppConnectCertificatePinningConfig certificatePinningConfig) {
        this.certificatePinningConfig = certificatePinningConfig;
    }

    @NonNull
    public AppConnectCertificatePinningConfig getCertificatePinningConfig() {
        return certificatePinningConfig;
    }

    @NonNull
    public AppConnectTrustPolicyConfig getTrustPolicyConfig() {
        return trustPolicyConfig;
    }
}
