/*
 * Holds optional socket, TLS, trust-manager and host-name-verifier settings, exposed through
 * nullable getters. Each getter may return null independently of the others, so read and check
 * each one separately.
 */
package com.valranix.appconnect.sdk.network.networkconfig;

import androidx.annotation.Nullable;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Custom socket, TLS and host name verification settings. Nothing sets them, so the policy stays
 * disabled and the HTTP client keeps its defaults.
 */
public class AppConnectTrustPolicyConfig {

    private SocketFactory socketFactory;

    private SSLSocketFactory sslSocketFactory;

    private X509TrustManager x509TrustManager;

    private HostnameVerifier hostnameVerifier;

    /**
     * True when the socket factory, the SSL socket factory or the host name verifier is set. The
     * trust manager is not part of this test, so it alone does not make the policy count as
     * enabled.
     */
    public boolean isEnabled() {
        return socketFactory != null || sslSocketFactory != null || hostnameVerifier != null;
    }

    @Nullable
    public SocketFactory getSocketFactory() {
        return socketFactory;
    }

    @Nullable
    public SSLSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    @Nullable
    public X509TrustManager getX509TrustManager() {
        return x509TrustManager;
    }

    @Nullable
    public HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }
}
