package com.valranix.appconnect.sdk.analytics.state;

/**
 * Listener of the application's foreground and background state.
 */
public interface ApplicationStateSubscriber {

    /**
     * Called when the application state changes, and on subscription when the current state is
     * asked for.
     *
     * @param state -1 while unknown (no activity started yet), 0 in foreground, 2 in background.
     */
    void onApplicationStateChanged(int state);
}
