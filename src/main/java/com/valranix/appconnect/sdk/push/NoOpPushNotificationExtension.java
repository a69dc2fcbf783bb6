package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Used when no mobile services provider gives a push extension. It has no provider name, so
 * enabling push reports -1 and the token update strategy ignores tokens; it gives no token.
 */
final class NoOpPushNotificationExtension implements PushNotificationExtension {

    private final Logger logger;

    NoOpPushNotificationExtension(@NonNull final Logger logger) {
        this.logger = logger;
    }

    private void logUnavailable() {
        logger.error("Push notification extension not available");
    }

    @Override
    public String getPushProvider() {
        return null;
    }

    @Override
    public void getPushToken(@NonNull final Callback<String> callback) {
        logUnavailable();
        callback.onComplete(null);
    }

    @Override
    public boolean disableAutoInit() {
        logUnavailable();
        return false;
    }

    @Override
    public boolean enableAutoInit() {
        logUnavailable();
        return false;
    }
}
