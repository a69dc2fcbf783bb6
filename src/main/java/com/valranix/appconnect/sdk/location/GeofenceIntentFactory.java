/*
 * Builds the broadcast pending intent that delivers geofence events to the geofence broadcast
 * receiver, tagged with the SDK instance id.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;

final class GeofenceIntentFactory {

    /**
     * Creates a pending intent for the geofence broadcast receiver.
     *
     * @param instanceId instance id of the {@link com.valranix.appconnect.sdk.AppConnect}.
     * @return Newly created pending intent.
     */
    static PendingIntent createPendingIntent(final String instanceId) {
        final Context context = ApplicationContextProvider.getInstance()
            .getContext();
        final Intent intent = new Intent(
            context,
            AppConnectGeofenceBroadcastReceiver.class
        );
        intent.putExtra("a442eeaee40a9063498b61d91cb95f024214f549", instanceId);
        // Intent matching compares actions but not extras, so using the instance id as the action
        // gives each instance its own pending intent even though the request code is fixed.
        intent.setAction(instanceId);
        // FLAG_UPDATE_CURRENT replaces the extras of an existing matching pending intent. From API
        // 31 a mutability flag is required and FLAG_MUTABLE is chosen there, while older versions
        // get no mutability flag.
        return PendingIntent.getBroadcast(
            context,
            481403,
            intent,
            (new BuildInfoProviderImpl().isAtLeastApi31() ?
                PendingIntent.FLAG_MUTABLE : 0) |
                PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

}
