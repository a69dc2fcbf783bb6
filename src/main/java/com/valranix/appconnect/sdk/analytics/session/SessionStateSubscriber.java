package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.network.models.ClientSession;

/**
 * Listener of session starts and expiries, registered through
 * {@link AppConnectSessionStateController#subscribeSessionStateChanges(SessionStateSubscriber)}.
 */
public interface SessionStateSubscriber {

    /**
     * Called when a new session starts.
     *
     * @param clientSession The started session
     */
    void onSessionStart(ClientSession clientSession);

    /**
     * Called when the current session expires.
     *
     * @param clientSession The expired session, with its stop time and duration
     */
    void onSessionExpired(ClientSession clientSession);

    /**
     * Called instead of {@link #onSessionStart(ClientSession)} when a session cannot start because
     * event collecting is disabled.
     */
    void onSessionStartFailed();
}
