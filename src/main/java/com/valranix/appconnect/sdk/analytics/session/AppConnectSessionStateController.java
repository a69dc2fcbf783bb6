/*
 * Contract for a session controller: expire a session left too long in the background, read the
 * running session, and add or remove session-state subscribers, optionally telling a new
 * subscriber at once about a running session.
 */
package com.valranix.appconnect.sdk.analytics.session;

import com.valranix.appconnect.sdk.network.models.ClientSession;

public interface AppConnectSessionStateController {

    void expireSessionInBackgroundIfNecessary();

    ClientSession getStartedClientSession();

    void subscribeSessionStateChanges(SessionStateSubscriber subscriber);

    void subscribeSessionStateChanges(SessionStateSubscriber subscriber, boolean shouldNotifyCurrentState);

    boolean unsubscribeSessionStateChanges(SessionStateSubscriber subscriber);
}
