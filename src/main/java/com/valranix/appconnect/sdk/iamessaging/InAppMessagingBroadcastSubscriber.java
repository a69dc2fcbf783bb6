/*
 * Public entry point for adding and removing subscribers to the read-message broadcast, whose
 * items are InAppMessageBroadcastModel values.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Gives access to the broadcast of in-app messages read by the user.
 */
public interface InAppMessagingBroadcastSubscriber {

    void subscribe(@NonNull Subscriber<InAppMessageBroadcastModel> subscriber);

    void unsubscribe(@NonNull Subscriber<InAppMessageBroadcastModel> subscriber);
}
