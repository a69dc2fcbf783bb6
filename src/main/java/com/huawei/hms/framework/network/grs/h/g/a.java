/*
 * Supplies the network layer with one hostname verifier, created when the class loads, and with
 * SSL socket factories built from a BKS store read out of the app assets under a brand-dependent
 * name.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import ssl.BksSslSocketFactory;
import ssl.BksTrustStore;
import verifier.GrsHostnameVerifier;

/**
 * Holds one shared hostname verifier and builds socket factories trusting the BKS store bundled in
 * the app assets.
 */
public class a {
    /**
     * Built once when the class loads, so every call to a() returns this same object.
     */
    private static final HostnameVerifier HOSTNAME_VERIFIER = new GrsHostnameVerifier();

    public static HostnameVerifier a() {
        return HOSTNAME_VERIFIER;
    }

    // Builds a socket factory trusting the brand-specific BKS store from the assets
    public static SSLSocketFactory a(Context context) {
        try {
            // The asset name is the brand string, joined with "/", followed by "grs_sp.bks".
            InputStream inputStream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            // Every call opens the asset again and builds a new store and a new factory; nothing
            // is cached between calls.
            return new BksSslSocketFactory(new BksTrustStore(inputStream, ""));
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException e) {
            // Any failure to open or load the store becomes an unchecked AssertionError, so
            // callers never receive null.
            throw new AssertionError(e);
        }
    }
}
