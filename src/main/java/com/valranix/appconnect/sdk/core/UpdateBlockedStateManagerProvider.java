/*
 * Package-private single-method interface that gives core code the rate limiting handler under the
 * name of an update blocked state manager.
 */
package com.valranix.appconnect.sdk.core;

import com.valranix.appconnect.sdk.core.event.RateLimitingHandler;

/**
 * Supplies the rate limiting handler, whose blocked state changes the core reports as events.
 */
interface UpdateBlockedStateManagerProvider {

    RateLimitingHandler getUpdateBlockedStateManager();
}
