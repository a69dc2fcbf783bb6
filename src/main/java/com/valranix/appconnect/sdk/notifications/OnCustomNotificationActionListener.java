package com.valranix.appconnect.sdk.notifications;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.HashMap;

/**
 * Receives the clicks on notification buttons whose action is "CUSTOM".
 */
public interface OnCustomNotificationActionListener {

    /**
     * Called when a notification button with a custom action is clicked.
     *
     * @param context android application context
     * @param extras  the notification's custom parameters (payload keys starting with "p.", without the prefix)
     */
    void onCustomNotificationReceived(@NonNull Context context, @NonNull HashMap<String, String> extras);
}
