/*
 * Frequency rule that allows a message once for each device, customer and trigger event name
 * across all sessions, using the registry's displayed-for-event record. Both the check and the
 * mark key the record on the trigger's own event name and the context's device and customer ids,
 * so they always address the same entry.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * A trigger that shows its message once for its event to each device and customer.
 */
final class OncePerEventTrigger extends InAppTrigger {

    OncePerEventTrigger(@NonNull final InAppMessageTrigger trigger,
            @NonNull final InAppMessageRegistry registry, @NonNull final Logger logger) {
        super(trigger, registry, logger);
    }

    @Override
    boolean isAllowedByFrequency(@NonNull final TriggerContext context, @NonNull final String messageId) {
        return !registry.isDisplayedForEvent(context.getDeviceId(), context.getCustomerId(),
                messageId, trigger.getEventName());
    }

    @Override
    void markDisplayed(@NonNull final TriggerContext context, @NonNull final String messageId) {
        registry.markDisplayedForEvent(context.getDeviceId(), context.getCustomerId(), messageId,
                trigger.getEventName());
    }
}
