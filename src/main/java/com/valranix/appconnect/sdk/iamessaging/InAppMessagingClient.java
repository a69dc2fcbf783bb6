package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * In-app messaging API of the SDK.
 */
public interface InAppMessagingClient {

    /**
     * @return the broadcast of shown in-app messages, which the inbox and the goals follow.
     */
    @NonNull
    InAppMessagingBroadcastSubscriber getInAppMessagingBroadcast();

    /**
     * @return the listener of CUSTOM button actions, or null when none is set.
     */
    @Nullable
    InAppMessageButtonClickListener getOnInAppMessageButtonClickListener();

    /**
     * Sets the listener that receives CUSTOM button actions of in-app messages.
     */
    void setOnInAppMessageButtonClickListener(@Nullable InAppMessageButtonClickListener listener);

    /**
     * Subscribes to the contents of messages that the app shows itself (handled outside the SDK).
     */
    void subscribeToMessages(@NonNull Subscriber<InAppMessageContent> subscriber);

    /**
     * Removes a subscriber added with {@link #subscribeToMessages(Subscriber)}.
     */
    void unsubscribeFromMessages(@NonNull Subscriber<InAppMessageContent> subscriber);
}
