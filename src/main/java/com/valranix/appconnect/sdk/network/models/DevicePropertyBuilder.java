/*
 * Collects device, locale and app-package facts from the two managers into one DeviceProperty.
 * Each build call reads the values again, so the result reflects the device at call time, for
 * example its current orientation. The constructor is package-private, so only code in this
 * package can create the builder.
 */
package com.valranix.appconnect.sdk.network.models;

import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.device.Resolution;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;

import java.util.TimeZone;

public final class DevicePropertyBuilder {

    // region Constants
    private static final String PLATFORM = "ANDROID";

    /**
     * Chosen when deviceManager.isTablet() is true; PHONE otherwise.
     */
    private static final String DEVICE_TYPE_TABLET = "TABLET";

    private static final String DEVICE_TYPE_PHONE = "PHONE";
    // endregion Constants

    // region Fields
    private final AppConnectDeviceManager deviceManager;

    private final AppConnectPackageManager packageManager;
    // endregion Fields

    // region Ctors
    DevicePropertyBuilder(final AppConnectDeviceManager deviceManager,
                          final AppConnectPackageManager packageManager) {
        this.deviceManager = deviceManager;
        this.packageManager = packageManager;
    }
    // endregion Ctors

    // region Members
    public DeviceProperty build() {
        // Resolution is read first so that a null resolution becomes a null string instead of
        // failing in toString.
        final Resolution resolution = deviceManager.getDevice().getResolution();
        // The arguments are positional, so their order must follow the DeviceProperty constructor.
        // The time zone is the default zone's ID, and the integer version code is converted with
        // String.valueOf.
        return new DeviceProperty(
                TimeZone.getDefault().getID(),
                deviceManager.getLanguage(),
                deviceManager.getNetworkCountry(),
                packageManager.getAppVersionName(),
                String.valueOf(packageManager.getAppVersionCode()),
                packageManager.getAppPackageName(),
                PLATFORM,
                (deviceManager.isTablet() ? DEVICE_TYPE_TABLET : DEVICE_TYPE_PHONE),
                deviceManager.getDeviceBrand(),
                deviceManager.getDeviceModel(),
                deviceManager.getDeviceOSVersion(),
                packageManager.getAppConnectSdkVersion(),
                deviceManager.getDeviceCarrier(),
                deviceManager.getFramework(),
                deviceManager.getDeviceOrientation(),
                resolution != null ? resolution.toString() : null);
    }
    // endregion Members
}
