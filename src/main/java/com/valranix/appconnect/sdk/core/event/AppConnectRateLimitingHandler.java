/*
 * Concrete rate limiting handler that creates the parent's subscription manager itself, so callers
 * pass only the remote config, the state container and the time provider.
 */
package com.valranix.appconnect.sdk.core.event;

import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

/**
 * A concrete, AppConnect specific subclass of {@link DefaultRateLimitingHandler}.
 */
public final class AppConnectRateLimitingHandler extends DefaultRateLimitingHandler {

    /**
     * @param remoteConfig          Remote config holding the limits and periods.
     * @param rateLimitingContainer Storage of the rate limiting state.
     * @param timeProvider          Current time provider.
     */
    public AppConnectRateLimitingHandler(final RemoteConfig remoteConfig,
                                         final RateLimitingContainer rateLimitingContainer,
                                         final CurrentTimeProvider timeProvider) {
        // Each instance gets a fresh SubscriptionManager carrying Boolean notifications, so two
        // handlers never share subscribers; the other arguments reach the parent in the order
        // given.
        super(new SubscriptionManager<Boolean>(), remoteConfig, rateLimitingContainer, timeProvider);
    }
}
