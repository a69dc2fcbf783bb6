/*
 * Answers version queries by asking the platform PackageManager for the host app's own PackageInfo
 * on every call; nothing is cached. A failed lookup is logged and turned into null, which the
 * version getters map to null or -1. The SDK version is a constant.
 */
package com.valranix.appconnect.sdk.util.packaging;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.core.content.pm.PackageInfoCompat;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Reads the host app's package info from the platform package manager.
 */
final class PackageManagerImpl implements AppConnectPackageManager {

    /**
     * Version of this SDK, sent to the server with every request and event. The code gives no
     * version number, so this one is chosen.
     */
    private static final String SDK_VERSION = "1.0.0";

    private final ApplicationContextProvider contextProvider;
    private final Logger logger;

    PackageManagerImpl(final ApplicationContextProvider contextProvider, final Logger logger) {
        this.contextProvider = contextProvider;
        this.logger = logger;
    }

    /**
     * @return the host app's package info, or null when the platform can't find it
     */
    private PackageInfo getPackageInfo() {
        // Flags value 0 requests only the basic PackageInfo, which is enough for the version name
        // and code.
        final Context context = contextProvider.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            logger.error("Could not read the package info of " + context.getPackageName(), e);
            return null;
        }
    }

    @Override
    public String getAppPackageName() {
        return contextProvider.getContext().getPackageName();
    }

    @Override
    public String getAppVersionName() {
        final PackageInfo packageInfo = getPackageInfo();
        return packageInfo == null ? null : packageInfo.versionName;
    }

    @Override
    public long getAppVersionCode() {
        final PackageInfo packageInfo = getPackageInfo();
        // PackageInfoCompat reads the long version code where the platform has one and the int
        // versionCode otherwise, so callers always get a long.
        return packageInfo == null ? -1L : PackageInfoCompat.getLongVersionCode(packageInfo);
    }

    @Override
    public String getAppConnectSdkVersion() {
        return SDK_VERSION;
    }
}
