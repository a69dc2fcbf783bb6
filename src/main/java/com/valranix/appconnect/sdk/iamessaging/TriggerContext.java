/*
 * Immutable holder of the session, customer and device ids that a trigger match is checked
 * against, each of which may be null. The triggers pass these ids directly into registry keys, so
 * the same values must be given when a display is marked and when it is later checked.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.Nullable;

/**
 * The session, customer and device a trigger is evaluated for.
 */
final class TriggerContext {

    @Nullable
    private final String sessionId;
    @Nullable
    private final String customerId;
    @Nullable
    private final String deviceId;

    TriggerContext(@Nullable final String sessionId, @Nullable final String customerId,
            @Nullable final String deviceId) {
        this.sessionId = sessionId;
        this.customerId = customerId;
        this.deviceId = deviceId;
    }

    @Nullable
    String getSessionId() {
        return sessionId;
    }

    @Nullable
    String getCustomerId() {
        return customerId;
    }

    @Nullable
    String getDeviceId() {
        return deviceId;
    }
}
