/*
 * Package-private interface; it returns an EventSubscriptionManager to classes in the core
 * package.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.core.event.EventSubscriptionManager;

/**
 * Supplies the manager that delivers collected events to subscribers by event name.
 */
interface EventsSubscriptionProvider {

    EventSubscriptionManager getEventsSubscriptionManager();
}
