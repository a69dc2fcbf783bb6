package com.valranix.appconnect.sdk.mobileservices.protocol;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * A mobile services provider (e.g. Google or Huawei), found with {@link java.util.ServiceLoader}.
 * Implementations must be public and have a public no-arg constructor. The first provider, in
 * ServiceLoader order, that reports its services available is used.
 */
public interface MobileServiceProtocol {

    /**
     * @param context android context
     * @return true if the provider's mobile services can be used on this device.
     */
    boolean isMobileServicesAvailable(@NonNull Context context);

    /**
     * @param context android context
     * @param logger  logger to be used by the extension
     * @return the provider's location extension.
     */
    @Nullable
    LocationExtension getLocationExtension(@NonNull Context context, @NonNull Logger logger);

    /**
     * @param context android context
     * @return the provider's push notification extension.
     */
    @Nullable
    PushNotificationExtension getPushNotificationExtension(@NonNull Context context);
}
