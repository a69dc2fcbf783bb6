package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Built for in-app displays from a tracker and the device type; nothing reads them, so it keeps
 * neither.
 */
final class InAppDeviceInfo {

    InAppDeviceInfo(@NonNull final InAppMessageTracker tracker, @Nullable final String deviceType) {
    }
}
