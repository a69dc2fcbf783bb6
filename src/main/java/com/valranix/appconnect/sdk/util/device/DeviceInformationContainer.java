/*
 * Declares storage for the device id, the push token with the time it was set, and the language.
 * It also holds one collected flag for the token and one for the language update. Getters return
 * the stored value and setters replace it.
 */
package com.valranix.appconnect.sdk.util.device;

/**
 * Persistent device details: the device id, the push token and the language, each with the
 * state of its update event.
 */
public interface DeviceInformationContainer {

    String getDeviceId();

    void setDeviceId(String deviceId);

    String getPushToken();

    /**
     * @param token           the push token
     * @param timestampMillis the time the token was set
     */
    void setPushToken(String token, long timestampMillis);

    /**
     * @return the time the push token was set, or -1 when unknown
     */
    long getPushTokenTimestamp();

    void removePushToken();

    boolean isPushTokenEventCollected();

    void setPushTokenEventCollected(boolean collected);

    String getLanguage();

    void setLanguage(String language);

    boolean isLanguageUpdateCollected();

    void setLanguageUpdateCollected(boolean collected);
}
