/*
 * Starts activities through the context from the injected provider, adding NEW_TASK to each
 * intent.
 */
package com.valranix.appconnect.sdk.util;

import android.content.Intent;

import com.valranix.appconnect.sdk.ApplicationContextProvider;

/**
 * Starts activities from the application context, so each gets a new task.
 */
public final class AppConnectActivityLauncher implements ActivityLauncher {

    private final ApplicationContextProvider contextProvider;

    public AppConnectActivityLauncher(final ApplicationContextProvider contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public void launchActivity(final Intent intent) {
        // Starting an activity from a non-activity context without NEW_TASK throws. The flag is
        // added to the caller's own intent object, so it stays set after the call.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        contextProvider.getContext().startActivity(intent);
    }
}
