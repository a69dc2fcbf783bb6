package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;
import com.valranix.appconnect.sdk.util.subscription.SubscriptionManager;

/**
 * In-app messaging settings. In-app messaging is enabled by default.
 */
public class AppConnectInAppMessagingConfig {

    private final SubscriptionManager<Boolean> availabilitySubscriptions = new SubscriptionManager<>();

    private boolean enabled = true;

    /**
     * Turns in-app messaging on or off. The availability subscribers are told the new value only
     * when it differs from the current one.
     */
    public void setEnabled(final boolean enabled) {
        final boolean changed;
        synchronized (this) {
            changed = this.enabled != enabled;
            this.enabled = enabled;
        }

        if (changed) {
            availabilitySubscriptions.notifySubscribers(enabled);
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    /**
     * Subscribes to later changes of the enabled flag. The current value is not sent on subscribe.
     */
    public void subscribeOnAvailability(@NonNull final Subscriber<Boolean> subscriber) {
        availabilitySubscriptions.subscribe(subscriber);
    }
}
