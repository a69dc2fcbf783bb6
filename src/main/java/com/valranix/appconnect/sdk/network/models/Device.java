/*
 * Mutable holder of the device's identity. The id, push token and language code can be replaced
 * after construction, while the device type and resolution are fixed once built. The setters
 * change this object in place, so every holder of the same instance sees the new value.
 */
package com.valranix.appconnect.sdk.network.models;

import com.valranix.appconnect.sdk.util.device.Resolution;

/**
 * The device as the SDK knows it: its id, push token, type ("ANDROID_PHONE" or "ANDROID_TABLET"),
 * language code and screen resolution (null when unknown).
 */
public final class Device {

    private String deviceId;

    private String pushToken;

    private final String deviceType;

    private String languageCode;

    private final Resolution resolution;

    public Device(final String deviceId,
                  final String pushToken,
                  final String deviceType,
                  final String languageCode,
                  final Resolution resolution) {
        this.deviceId = deviceId;
        this.pushToken = pushToken;
        this.deviceType = deviceType;
        this.languageCode = languageCode;
        this.resolution = resolution;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The id can change after construction, so read it when it is needed rather than keeping a
     * copy.
     */
    public void setDeviceId(final String deviceId) {
        this.deviceId = deviceId;
    }

    public String getPushToken() {
        return pushToken;
    }

    /**
     * This only updates the object; nothing here sends the new token anywhere.
     */
    public void setPushToken(final String pushToken) {
        this.pushToken = pushToken;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setLanguageCode(final String languageCode) {
        this.languageCode = languageCode;
    }

    public Resolution getResolution() {
        return resolution;
    }
}
