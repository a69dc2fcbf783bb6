/*
 * Frequency rule that allows a message once in each session, using the registry's
 * displayed-in-session record. Both the check and the mark take the session id from the provider
 * at call time rather than from the TriggerContext.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * A trigger that shows its message once in each session.
 */
final class OncePerSessionTrigger extends InAppTrigger {

    @NonNull
    private final SessionIdProvider sessionIdProvider;

    OncePerSessionTrigger(@NonNull final InAppMessageTrigger trigger,
            @NonNull final InAppMessageRegistry registry,
            @NonNull final SessionIdProvider sessionIdProvider, @NonNull final Logger logger) {
        super(trigger, registry, logger);
        this.sessionIdProvider = sessionIdProvider;
    }

    @Override
    boolean isAllowedByFrequency(@NonNull final TriggerContext context, @NonNull final String messageId) {
        // While no session is started, the provider's null id is stored as the text "null" in the
        // key, so all displays made without a session share one record.
        return !registry.isDisplayedInSession(sessionIdProvider.getCurrentSessionId(), messageId);
    }

    @Override
    void markDisplayed(@NonNull final TriggerContext context, @NonNull final String messageId) {
        registry.markDisplayedInSession(sessionIdProvider.getCurrentSessionId(), messageId);
    }
}
