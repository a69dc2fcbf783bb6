/*
 * Immutable snapshot of device and app properties. Each key has one constant, which both
 * @MapProperty and @Json use on its field, so the event JSON and the property map always share
 * that key. All sixteen values are plain strings set once by the positional constructor.
 * buildFromDeviceHelper gets one by passing the device and package managers to
 * DevicePropertyBuilder. No field carries @RequiredField, so the null-safety check never rejects
 * this model over a null value.
 */
package com.valranix.appconnect.sdk.network.models;

import com.valranix.appconnect.sdk.annotations.MapProperty;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.packaging.AppConnectPackageManager;
import com.squareup.moshi.Json;

/**
 * Device and app properties sent with every event. Each key names its field both in the event JSON
 * and in the map that "dp" conditions of in-app messages and remote config read.
 */
@NullSafe
public final class DeviceProperty {

    // region Constants
    private static final String PROPERTY_TIME_ZONE_ID = "timeZone";

    /**
     * Changing one of these constants renames the key in both the JSON and the map at once. The
     * server side, and any condition that looks the key up, must change with it.
     */
    private static final String PROPERTY_LANGUAGE = "language";

    private static final String PROPERTY_NETWORK_COUNTRY = "networkCountry";

    private static final String PROPERTY_APP_VERSION_NAME = "appVersionName";

    private static final String PROPERTY_APP_VERSION_CODE = "appVersionCode";

    private static final String PROPERTY_APP_PACKAGE_NAME = "appPackageName";

    private static final String PROPERTY_PLATFORM = "platform";

    private static final String PROPERTY_DEVICE_TYPE = "deviceType";

    private static final String PROPERTY_BRAND = "brand";

    private static final String PROPERTY_MODEL = "model";

    private static final String PROPERTY_OS_VERSION = "osVersion";

    private static final String PROPERTY_SDK_VERSION = "sdkVersion";

    private static final String PROPERTY_CARRIER = "carrier";

    private static final String PROPERTY_FRAMEWORK = "framework";

    private static final String PROPERTY_ORIENTATION = "orientation";

    private static final String PROPERTY_RESOLUTION = "resolution";
    // endregion Constants

    // region Fields
    @MapProperty(PROPERTY_TIME_ZONE_ID)
    @Json(name = PROPERTY_TIME_ZONE_ID)
    private final String timeZoneId;

    /**
     * Adding a property needs four things at matching positions: a constant, a field carrying both
     * annotations, a constructor parameter and an assignment.
     */
    @MapProperty(PROPERTY_LANGUAGE)
    @Json(name = PROPERTY_LANGUAGE)
    private final String language;

    @MapProperty(PROPERTY_NETWORK_COUNTRY)
    @Json(name = PROPERTY_NETWORK_COUNTRY)
    private final String networkCountry;

    @MapProperty(PROPERTY_APP_VERSION_NAME)
    @Json(name = PROPERTY_APP_VERSION_NAME)
    private final String appVersionName;

    /**
     * The version code is kept as a String, so the JSON carries it as a quoted string and not as a
     * number.
     */
    @MapProperty(PROPERTY_APP_VERSION_CODE)
    @Json(name = PROPERTY_APP_VERSION_CODE)
    private final String appVersionCode;

    @MapProperty(PROPERTY_APP_PACKAGE_NAME)
    @Json(name = PROPERTY_APP_PACKAGE_NAME)
    private final String appPackageName;

    /**
     * Fields, constructor parameters and assignments all follow the same order. Keep them aligned
     * when inserting a property in the middle.
     */
    @MapProperty(PROPERTY_PLATFORM)
    @Json(name = PROPERTY_PLATFORM)
    private final String platform;

    @MapProperty(PROPERTY_DEVICE_TYPE)
    @Json(name = PROPERTY_DEVICE_TYPE)
    private final String deviceType;

    @MapProperty(PROPERTY_BRAND)
    @Json(name = PROPERTY_BRAND)
    private final String brand;

    @MapProperty(PROPERTY_MODEL)
    @Json(name = PROPERTY_MODEL)
    private final String model;

    @MapProperty(PROPERTY_OS_VERSION)
    @Json(name = PROPERTY_OS_VERSION)
    private final String osVersion;

    @MapProperty(PROPERTY_SDK_VERSION)
    @Json(name = PROPERTY_SDK_VERSION)
    private final String sdkVersion;

    @MapProperty(PROPERTY_CARRIER)
    @Json(name = PROPERTY_CARRIER)
    private final String carrier;

    @MapProperty(PROPERTY_FRAMEWORK)
    @Json(name = PROPERTY_FRAMEWORK)
    private final String framework;

    @MapProperty(PROPERTY_ORIENTATION)
    @Json(name = PROPERTY_ORIENTATION)
    private final String orientation;

    /**
     * Unlike Device, which keeps a Resolution object, this class holds the resolution as a single
     * string.
     */
    @MapProperty(PROPERTY_RESOLUTION)
    @Json(name = PROPERTY_RESOLUTION)
    private final String resolution;
    // endregion Fields

    // region Ctors
    /**
     * Arguments are positional, in the order {@link DevicePropertyBuilder#build()} passes them.
     */
    public DeviceProperty(
                          final String timeZoneId,
                          final String language,
                          final String networkCountry,
                          final String appVersionName,
                          final String appVersionCode,
                          final String appPackageName,
                          final String platform,
                          final String deviceType,
                          final String brand,
                          final String model,
                          final String osVersion,
                          final String sdkVersion,
                          final String carrier,
                          final String framework,
                          final String orientation,
                          final String resolution) {
        // Every parameter is a String, so the compiler cannot catch two swapped arguments. Each
        // value lands in the field at its position, and a swap would send it out under the wrong
        // key.
        this.timeZoneId = timeZoneId;
        this.language = language;
        this.networkCountry = networkCountry;
        this.appVersionName = appVersionName;
        this.appVersionCode = appVersionCode;
        this.appPackageName = appPackageName;
        this.platform = platform;
        this.deviceType = deviceType;
        this.brand = brand;
        this.model = model;
        this.osVersion = osVersion;
        this.sdkVersion = sdkVersion;
        this.carrier = carrier;
        this.framework = framework;
        this.orientation = orientation;
        this.resolution = resolution;
    }
    // endregion Ctors

    /**
     * Collects a fresh snapshot of the device and app properties.
     */
    public static DeviceProperty buildFromDeviceHelper(final AppConnectDeviceManager deviceManager,
                                                       final AppConnectPackageManager packageManager) {
        // Each call makes a new builder and a new object; nothing is cached here.
        return new DevicePropertyBuilder(deviceManager, packageManager).build();
    }
}
