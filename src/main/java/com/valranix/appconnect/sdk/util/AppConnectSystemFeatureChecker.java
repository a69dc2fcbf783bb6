/*
 * Reports whether the device has a WebView by asking the package manager. The platform version
 * comes from an injected provider rather than being read from Build here.
 */
package com.valranix.appconnect.sdk.util;

import android.content.pm.PackageManager;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * {@link SystemFeatureChecker} that asks the package manager.
 */
public final class AppConnectSystemFeatureChecker implements SystemFeatureChecker {

    private final ApplicationContextProvider contextProvider;
    private final BuildInfoProvider buildInfoProvider;

    public AppConnectSystemFeatureChecker(final ApplicationContextProvider contextProvider,
                                          final BuildInfoProvider buildInfoProvider) {
        this.contextProvider = contextProvider;
        this.buildInfoProvider = buildInfoProvider;
    }

    /**
     * The WebView feature flag is asked for from API 21 on; below that a WebView is taken to be
     * there.
     */
    @Override
    public boolean hasWebView() {
        // The version is checked before the package manager is touched, so below API 21 the
        // context is never used.
        if (!buildInfoProvider.isAtLeastApi21()) {
            return true;
        }
        return contextProvider.getContext().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_WEBVIEW);
    }
}
