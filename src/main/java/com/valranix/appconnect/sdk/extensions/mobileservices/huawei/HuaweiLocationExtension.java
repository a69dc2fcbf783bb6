/*
 * Implements LocationExtension for Huawei Mobile Services without doing any location work. Every
 * method first logs the same error, then returns a neutral value: zero, null or nothing. The
 * geofence methods still complete the success callback. Callers therefore see calls that finish
 * normally but register no geofences and request no updates.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.huawei;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.location.AppConnectGeofenceTransition;
import com.valranix.appconnect.sdk.location.AppConnectLocationRequest;
import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceExtension;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

@SuppressWarnings({"checkstyle:ParameterNumber"})
class HuaweiLocationExtension extends MobileServiceExtension implements LocationExtension {

  // Supplied by the protocol implementation. Its only use here is the not-available error.
  private final Logger logger;

  HuaweiLocationExtension(final @NonNull Context context, final @NonNull Logger logger) {
    super(context);
    this.logger = logger;
  }

  private void logNotAvailable() {
    logger.error("Location extension feature is not yet available for Huawei Mobile Services");
  }

  @Override
  public int getLocationUpdatePriority() {
    logNotAvailable();
    // Zero is returned as-is rather than one of the priority constants the Google extension uses.
    return 0;
  }

  @Override
  public AppConnectGeofenceTransition onGeofenceTransitionBroadcastReceived(
      final @NonNull Intent intent
  ) {
    logNotAvailable();
    // Null is also what the Google extension returns for events it skips, so callers treat this as
    // no transition.
    return null;
  }

  @Override
  public Location onLocationChangeBroadcastReceived(final @NonNull Intent intent) {
    logNotAvailable();
    // Callers receive no location for any intent.
    return null;
  }

  @Override
  public void requestLocationUpdates(
      @NonNull AppConnectLocationRequest request, @NonNull PendingIntent callbackPendingIntent
  ) {
    // Nothing is registered with the pending intent, so no location broadcast will follow.
    logNotAvailable();
  }

  @Override
  public void removeLocationUpdates(@NonNull PendingIntent callbackPendingIntent) {
    logNotAvailable();
  }

  @Override
  public void addGeofences(
      @NonNull List<AppConnectGeofence> geofenceList,
      @NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback
  ) {
    logNotAvailable();
    if (successCallback != null) {
      // Success is reported with null even though no geofence was added. The error callback is
      // never called, so a caller chaining on success goes ahead.
      successCallback.onComplete(null);
    }
  }

  @Override
  public void removeGeofences(
      @NonNull final PendingIntent geofencePendingIntent,
      @Nullable final Callback<Void> successCallback,
      @Nullable final Callback<Exception> errorCallback
  ) {
    logNotAvailable();
    if (successCallback != null) {
      // As with adding, removal reports success without touching any geofence registration.
      successCallback.onComplete(null);
    }
  }

}
