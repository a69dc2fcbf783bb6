/*
 * Package-private interface; the manager is returned as an AppConnectEventManager.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.core.event.AppConnectEventManager;

/**
 * Supplies the event manager that validates, stores and dispatches events.
 */
interface EventManagerProvider {

    AppConnectEventManager getEventManager();
}
