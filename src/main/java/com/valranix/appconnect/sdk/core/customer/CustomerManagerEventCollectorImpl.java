/*
 * Turns each request to record a customer's attributes into an internal user update event,
 * forwarding the attributes unchanged to the core it was built with.
 */
package com.valranix.appconnect.sdk.core.customer;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.CustomerAttributes;

/**
 * Collects user update events through the core, as internal events.
 */
public final class CustomerManagerEventCollectorImpl implements UserUpdateCollector {

    private final AppConnectCore core;

    public CustomerManagerEventCollectorImpl(final AppConnectCore core) {
        this.core = core;
    }

    @Override
    public void collectUserUpdateEvent(final CustomerAttributes customerAttributes) {
        // The event name comes from the shared event name enum, and a null attributes argument is
        // forwarded as null.
        core.collectInternalEvent(AppConnectEventNames.USER_UPDATE.eventName(), customerAttributes);
    }
}
