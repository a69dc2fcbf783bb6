/*
 * Collects pins through chained addCertificate calls, each storing its pin under the host name in
 * a SetMap. getCertificates hands out that same map, not a copy, so changes made through it affect
 * this config.
 */
package com.valranix.appconnect.sdk.network.networkconfig;

import com.valranix.appconnect.sdk.util.SetMap;

/**
 * Public key pins per host name. Pinning is enabled once a certificate has been added.
 */
public class AppConnectCertificatePinningConfig {

    private final SetMap<String, String> certificates = new SetMap<>();

    /**
     * @param hostname  host name the pin applies to, e.g. "api.example.com" or "*.example.com".
     * @param publicKey the pin in OkHttp's form: "sha256/" or "sha1/" followed by the base64 hash
     *                  of the certificate's public key.
     */
    public AppConnectCertificatePinningConfig addCertificate(final String hostname, final String publicKey) {
        certificates.put(hostname, publicKey);
        return this;
    }

    public SetMap<String, String> getCertificates() {
        return certificates;
    }

    /**
     * Only the key set is checked, so the result depends only on whether any host name was added.
     */
    public boolean isEnabled() {
        return !certificates.getKeySet().isEmpty();
    }
}
