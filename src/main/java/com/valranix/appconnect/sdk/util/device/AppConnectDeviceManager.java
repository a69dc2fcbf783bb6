/*
 * Declares the device-information API: brand, model, OS version, carrier, country, orientation and
 * tablet flag, plus the cached Device model and push-token storage. It also covers language
 * updates with change subscribers and a callback for when the device ID becomes available.
 */
package com.valranix.appconnect.sdk.util.device;

import com.valranix.appconnect.sdk.network.models.Device;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

public interface AppConnectDeviceManager {

    void addDeviceIdAvailabilityCallback(Subscriber<Void> subscriber);

    Device getDevice();

    String getDeviceBrand();

    String getDeviceCarrier();

    String getDeviceModel();

    String getDeviceOSVersion();

    String getDeviceOrientation();

    String getFramework();

    String getLanguage();

    String getNetworkCountry();

    String getPushToken();

    long getPushTokenTimestamp();

    boolean isTablet();

    void removePushToken();

    boolean setLanguage(String language, boolean isEventCollectionDisabled);

    void subscribeLanguageChanges(Subscriber<String> subscriber);
}
