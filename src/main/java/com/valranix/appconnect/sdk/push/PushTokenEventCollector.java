package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.core.event.Attributes;

/**
 * Responsible for collecting the push token update event.
 */
final class PushTokenEventCollector {

    private final AppConnectCore core;

    PushTokenEventCollector(@NonNull final AppConnectCore core) {
        this.core = core;
    }

    /**
     * Collects {@link AppConnectEventNames#UPDATE_PUSH_TOKEN} internal event.
     *
     * @param pushToken   New push token.
     * @param pushChannel Name of the push provider.
     */
    public final void collectPushTokenUpdate(@Nullable final String pushToken,
                                             @Nullable final String pushChannel) {
        // A null token or channel is put into the attributes as given; neither is checked here.
        final Attributes attributes = new Attributes()
                .put("pushToken", pushToken)
                .put("pushProvider", pushChannel);

        // Collected as an internal event, so it does not go through the same path as custom
        // events.
        core.collectInternalEvent(
                AppConnectEventNames.UPDATE_PUSH_TOKEN.eventName(),
                attributes
        );

        // Dispatch is asked for right after collecting, so the token update does not wait for the
        // next dispatch trigger.
        core.dispatchEvents();
    }
}
