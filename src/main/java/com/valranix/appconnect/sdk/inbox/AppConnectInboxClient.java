/*
 * Connects the inbox to the rest of the SDK: the constructor pulls the configuration and customer
 * manager from the core, the inbox storage from the database interface and the broadcast from the
 * in-app messaging client, and passes them with the push client, clock and logger to
 * InboxClientImpl. All inbox behaviour is inherited from that superclass.
 */
package com.valranix.appconnect.sdk.inbox;

import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.iamessaging.InAppMessagingClient;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * This class provides access to Inbox APIs.
 */
public final class AppConnectInboxClient extends InboxClientImpl {

    /**
     * Creates an instance of {@link AppConnectInboxClient}
     */
    public AppConnectInboxClient(final AppConnectCore core,
            final PushClient pushClient,
            final InAppMessagingClient inAppMessagingClient,
            final AppConnectDBI dbi,
            final CurrentTimeProvider timeProvider,
            final Logger logger) {
        // The core, dbi and inAppMessagingClient are used only to fetch these parts during
        // construction; they are not kept by this class.
        super(core.getAppConnectConfig(),
                pushClient,
                dbi.getInboxDB(),
                timeProvider,
                core.getCustomerManager(),
                inAppMessagingClient.getInAppMessagingBroadcast(),
                logger);
    }
}
