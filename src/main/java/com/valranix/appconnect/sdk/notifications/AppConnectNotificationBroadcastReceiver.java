/*
 * Turns each broadcast into a handler through NotificationIntentHandler.fromIntent. It passes the
 * SDK's application context from ApplicationContextProvider, not the context argument onReceive
 * gets. When fromIntent gives no handler, the broadcast is dropped without any other action.
 */
package com.valranix.appconnect.sdk.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * Receives the notification broadcasts (open, button click and delete) and hands them to
 * {@link NotificationIntentHandler}. From API 31 only delete intents come here; open and button
 * click intents go through {@link NotificationTrampolineActivity}.
 */
public final class AppConnectNotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final NotificationIntentHandler handler =
                NotificationIntentHandler.fromIntent(ApplicationContextProvider.getInstance(), intent);
        if (handler != null) {
            handler.handleIntent();
        }
    }
}
