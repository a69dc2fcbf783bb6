/*
 * Sends a broadcast intent through the context held by the injected provider; the context is
 * looked up on every call rather than stored.
 */
package com.valranix.appconnect.sdk.util;

import android.content.Intent;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * Sends broadcasts from the application context.
 */
public final class AppConnectBroadcastSender {

    private final ApplicationContextProvider contextProvider;

    public AppConnectBroadcastSender(final ApplicationContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public void sendBroadcast(final Intent intent) {
        contextProvider.getContext().sendBroadcast(intent);
    }
}
