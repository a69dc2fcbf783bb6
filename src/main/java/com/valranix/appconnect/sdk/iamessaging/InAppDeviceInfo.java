package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The tracker and device type that in-app displays are given.
 */
final class InAppDeviceInfo {

    @NonNull
    private final InAppMessageTracker tracker;
    @Nullable
    private final String deviceType;

    InAppDeviceInfo(@NonNull final InAppMessageTracker tracker, @Nullable final String deviceType) {
        this.tracker = tracker;
        this.deviceType = deviceType;
    }

    @NonNull
    InAppMessageTracker getTracker() {
        return tracker;
    }

    @Nullable
    String getDeviceType() {
        return deviceType;
    }
}
