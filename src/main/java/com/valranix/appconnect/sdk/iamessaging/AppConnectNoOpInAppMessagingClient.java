/*
 * Stands in for the in-app messaging client when no message may reach the app. Every call returns
 * at once and keeps nothing. The getters hand back a fixed broadcast object and a null listener,
 * so callers can subscribe and read without a null check on the broadcast.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * InAppMessagingClient that does nothing, used while the SDK is disabled by remote config.
 */
public final class AppConnectNoOpInAppMessagingClient implements InAppMessagingClient {

    /**
     * A broadcast that never delivers, so subscribers such as the inbox can still subscribe.
     */
    private final InAppMessagingBroadcastSubscriber broadcast = new InAppMessagingBroadcastSubscriber() {
        @Override
        public void subscribe(@NonNull final Subscriber<InAppMessageBroadcastModel> subscriber) {

        }

        @Override
        public void unsubscribe(@NonNull final Subscriber<InAppMessageBroadcastModel> subscriber) {

        }
    };

    @NonNull
    @Override
    public InAppMessagingBroadcastSubscriber getInAppMessagingBroadcast() {
        // Returns the one field instance on every call rather than null, so subscribing through it
        // never fails.
        return broadcast;
    }

    @Nullable
    @Override
    public InAppMessageButtonClickListener getOnInAppMessageButtonClickListener() {
        // Always null, because the setter below stores nothing; callers must cope with a missing
        // listener.
        return null;
    }

    @Override
    public void setOnInAppMessageButtonClickListener(@Nullable final InAppMessageButtonClickListener listener) {

    }

    @Override
    public void subscribeToMessages(@NonNull final Subscriber<InAppMessageContent> subscriber) {

    }

    @Override
    public void unsubscribeFromMessages(@NonNull final Subscriber<InAppMessageContent> subscriber) {

    }
}
