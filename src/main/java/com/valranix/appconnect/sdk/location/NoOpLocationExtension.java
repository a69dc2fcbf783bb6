/*
 * Used as the location extension when no mobile service provides one. Each method logs that the
 * extension is unavailable and does nothing more. Getters return 0 or null. The geofence add and
 * remove methods report success through the success callback and never call the failure one, so
 * flows waiting on them still finish.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;
import android.content.Intent;
import android.location.Location;

import com.valranix.appconnect.sdk.mobileservices.protocol.LocationExtension;
import com.valranix.appconnect.sdk.network.models.AppConnectGeofence;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

final class NoOpLocationExtension implements LocationExtension {

    private final Logger logger;

    NoOpLocationExtension(final ConnectTaggedLog logger) {
        this.logger = logger;
    }

    private void logUnavailable() {
        logger.error("Location extension not available");
    }

    @Override
    public void requestLocationUpdates(
        final AppConnectLocationRequest locationRequest,
        final PendingIntent pendingIntent) {
        logUnavailable();
    }

    @Override
    public int getLocationUpdatePriority() {
        logUnavailable();
        // Location requests built while this extension is in use get a priority of zero.
        return 0;
    }

    @Override
    public void removeLocationUpdates(final PendingIntent pendingIntent) {
        logUnavailable();
    }

    @Override
    public Location onLocationChangeBroadcastReceived(final Intent intent) {
        logUnavailable();
        // Returns null, so no location is produced from the broadcast.
        return null;
    }

    @Override
    public void addGeofences(
        final List<AppConnectGeofence> geofenceList,
        final PendingIntent pendingIntent,
        final Callback<Void> onSuccessCallback,
        final Callback<Exception> onFailureCallback) {
        logUnavailable();

        // Reporting success answers a caller that waits on a result, and a null callback is simply
        // skipped.
        if (onSuccessCallback != null) {
            onSuccessCallback.onComplete(null);
        }
    }

    @Override
    public void removeGeofences(
        final PendingIntent pendingIntent,
        final Callback<Void> onSuccessCallback,
        final Callback<Exception> onFailureCallback) {
        logUnavailable();

        // Removal also reports success, so the caller's success path runs even though nothing was
        // removed.
        if (onSuccessCallback != null) {
            onSuccessCallback.onComplete(null);
        }
    }

    @Override
    public AppConnectGeofenceTransition onGeofenceTransitionBroadcastReceived(
        final Intent intent) {
        logUnavailable();
        return null;
    }
}
