/*
 * Reports which host app is running and at what version, plus this SDK's own version string,
 * behind a replaceable interface.
 */
package com.valranix.appconnect.sdk.util.packaging;

/**
 * Package details of the host app and the SDK's version.
 */
public interface AppConnectPackageManager {

    String getAppPackageName();

    /**
     * @return the host app's version name, or null when it can't be read
     */
    String getAppVersionName();

    /**
     * @return the host app's version code, or -1 when it can't be read
     */
    long getAppVersionCode();

    String getAppConnectSdkVersion();
}
