/*
 * Supplies the PendingIntent that location updates are delivered through, and receives those
 * broadcasts. Only intents with the expected action are passed on to LocationUpdatesController,
 * which extracts the location and notifies subscribers.
 */
package com.valranix.appconnect.sdk.location;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;

/**
 * <p>
 * This {@link BroadcastReceiver} is responsible for catching the desired location data.
 * </p>
 */
public class AppConnectLocationChangeBroadcastReceiver extends BroadcastReceiver {
    /**
     * The same action is set on the outgoing intent and checked on arrival, which lets onReceive
     * reject any other broadcast.
     */
    private static final String LOCATION_UPDATE_INTENT_ACTION = "AppConnect.Location.PROCESS_UPDATES";

    /**
     * Creates and returns a new {@link PendingIntent} for the {@link BroadcastReceiver}.
     *
     * @return PI to be used as the {@link BroadcastReceiver}
     */
    public static PendingIntent newIntent() {
        final Intent intent = new Intent(ApplicationContextProvider.getInstance().getContext(), AppConnectLocationChangeBroadcastReceiver.class);
        intent.setAction(LOCATION_UPDATE_INTENT_ACTION);
        // Request code 0 and the same intent with FLAG_UPDATE_CURRENT give back the same
        // PendingIntent on every call. This is what lets later removal match the registration.
        // Android 12 and later needs an explicit mutability flag, and it is mutable so location
        // services can add their results.
        return PendingIntent.getBroadcast(ApplicationContextProvider.getInstance().getContext(), 0, intent, new BuildInfoProviderImpl().isAtLeastApi31() ? PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }

        // A missing action is logged as the text null, and it also fails the check below.
        final String intentAction = intent.getAction() == null ? "null" : intent.getAction();

        if (!LOCATION_UPDATE_INTENT_ACTION.equals(intentAction)) {
            new ConnectTaggedLog(ConnectCommonLog.getInstance(), "LocationChangeBroadcastReceiver")
                    .error("Location change intent action invalid, intent action is " + intentAction);
            return;
        }

        LocationUpdatesController.getInstance().handleLocationIntent(intent);
    }
}
