package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * A trigger that shows its message every time its event matches.
 */
final class EveryTimeTrigger extends InAppTrigger {

    EveryTimeTrigger(@NonNull final InAppMessageTrigger trigger,
            @NonNull final InAppMessageRegistry registry, @NonNull final Logger logger) {
        super(trigger, registry, logger);
    }

    @Override
    boolean isAllowedByFrequency(@NonNull final TriggerContext context, @NonNull final String messageId) {
        return true;
    }

    @Override
    void markDisplayed(@NonNull final TriggerContext context, @NonNull final String messageId) {
        // Nothing to record: every match may be shown.
    }
}
