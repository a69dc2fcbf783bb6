/*
 * Connects the goal logic of GoalClientImpl to the SDK's running parts. It takes the core, the
 * push and in-app messaging clients and the database interface, and passes only the goal DAO of
 * that interface on to the base class. The base constructor then subscribes to pushes and in-app
 * messages and queues the first event-subscription refresh.
 */
package com.valranix.appconnect.sdk.goal;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingClient;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * The goal client: collects the goal achieved event when a conversion rule of an opened push or
 * read in-app message is met in time.
 */
public final class AppConnectGoalClient extends GoalClientImpl {

    public AppConnectGoalClient(@NonNull final AppConnectCore core,
                                @NonNull final PushClient pushClient,
                                @NonNull final InAppMessagingClient inAppMessagingClient,
                                @NonNull final AppConnectDBI dbi,
                                @NonNull final CurrentTimeProvider timeProvider,
                                @NonNull final Logger logger) {
        // Only the goal DAO is taken from dbi. Nothing else of the database interface is kept.
        super(core, pushClient, inAppMessagingClient, dbi.getGoalDao(), timeProvider, logger);
    }
}
