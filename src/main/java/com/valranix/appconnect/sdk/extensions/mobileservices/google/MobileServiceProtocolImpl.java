/*
 * Provides the Google Play services backend for the SDK's mobile-service protocol. It checks
 * whether Play services are present, then builds Google-backed location and push extensions.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.google;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceProtocol;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.auto.service.AutoService;

/**
 * AutoService generates the service registration entry, so this class can be found through
 * ServiceLoader as a MobileServiceProtocol.
 */
@AutoService(MobileServiceProtocol.class)
public class MobileServiceProtocolImpl implements MobileServiceProtocol {

  @Override
  public boolean isMobileServicesAvailable(final @NonNull Context context) {
    try {
      int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
      // Updating, update-required and disabled states still count as available. Any other code,
      // such as missing or invalid, returns false.
      return resultCode == ConnectionResult.SUCCESS
          || resultCode == ConnectionResult.SERVICE_UPDATING
          || resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
          || resultCode == ConnectionResult.SERVICE_DISABLED;
    } catch (NoClassDefFoundError error) {
      // Thrown when the Play services classes are absent at runtime, so the check answers false
      // instead of crashing.
      return false;
    }
  }

  @Override
  @Nullable
  public LocationExtension getLocationExtension(
      final @NonNull Context context,
      final @NonNull Logger logger
  ) {
    // Each call builds a new extension with no caching, and the given logger is passed through.
    return new GoogleLocationExtension(context, logger);
  }

  @Nullable
  @Override
  public PushNotificationExtension getPushNotificationExtension(@NonNull Context context) {
    return new GooglePushNotificationExtension(context);
  }

}
