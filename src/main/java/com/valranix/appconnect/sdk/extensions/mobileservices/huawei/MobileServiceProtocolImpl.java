/*
 * Provides the Huawei Mobile Services backend for the SDK's mobile-service protocol. It reports
 * whether HMS is usable and builds the Huawei location and push extensions.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.huawei;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceProtocol;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.google.auto.service.AutoService;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiMobileServicesUtil;

@AutoService(MobileServiceProtocol.class)
public class MobileServiceProtocolImpl implements MobileServiceProtocol {

  @Override
  public boolean isMobileServicesAvailable(final @NonNull Context context) {
    try {
      int result = HuaweiMobileServicesUtil.isHuaweiMobileServicesAvailable(context);
      // Only SUCCESS counts, which is stricter than the Google check that also accepts updating or
      // disabled states.
      return ConnectionResult.SUCCESS == result;
    } catch (NoClassDefFoundError error) {
      // Thrown when the HMS classes are missing at runtime, so the check answers false instead of
      // crashing.
      return false;
    }
  }

  @Override
  @Nullable
  public LocationExtension getLocationExtension(
      final @NonNull Context context,
      final @NonNull Logger logger
  ) {
    // A new instance is built on each call. The returned extension performs no location work and
    // only logs.
    return new HuaweiLocationExtension(context, logger);
  }

  @Nullable
  @Override
  public PushNotificationExtension getPushNotificationExtension(@NonNull Context context) {
    // Each call creates a new extension and so a new token worker.
    return new HuaweiPushNotificationExtension(context);
  }

}
