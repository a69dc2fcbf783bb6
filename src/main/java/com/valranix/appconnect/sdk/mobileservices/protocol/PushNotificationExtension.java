package com.valranix.appconnect.sdk.mobileservices.protocol;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.Callback;

/**
 * Push notification functions of a mobile services provider.
 */
public interface PushNotificationExtension {

    /**
     * @return name of the push provider, e.g. "FCM" or "HMS".
     */
    String getPushProvider();

    /**
     * Retrieves the push token asynchronously.
     *
     * @param callback receives the token, or null when no token could be retrieved.
     */
    void getPushToken(@NonNull Callback<String> callback);

    /**
     * Disables the provider's automatic initialisation.
     *
     * @return true if the setting was applied.
     */
    boolean disableAutoInit();

    /**
     * Enables the provider's automatic initialisation.
     *
     * @return true if the setting was applied.
     */
    boolean enableAutoInit();
}
