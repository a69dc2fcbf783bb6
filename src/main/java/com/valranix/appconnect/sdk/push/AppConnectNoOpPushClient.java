/*
 * Every method returns at once without doing anything. Subscribers passed in are not kept, tokens
 * are dropped and notification events reach no one.
 */
package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.Callback;

/**
 * PushClient that does nothing, used while the SDK is disabled by remote config.
 */
public final class AppConnectNoOpPushClient implements PushClient {

    /**
     * Reports -1, as for an unsupported provider, so the caller is not left waiting.
     */
    @Override
    public void enable(@NonNull final Callback<Integer> callback) {
        // The callback runs on the calling thread before enable returns.
        callback.onComplete(-1);
    }

    /**
     * Nothing is stored here, so there is no token to remove.
     */
    @Override
    public void disable() {

    }

    /**
     * The token is dropped and not kept for later.
     */
    @Override
    public void setPushToken(@NonNull final String pushToken) {

    }

    /**
     * The subscriber is not kept, so the matching unsubscribe has nothing to remove.
     */
    @Override
    public void subscribePushMessages(@NonNull final PushNotificationSubscriber subscriber) {

    }

    @Override
    public void unsubscribePushMessages(@NonNull final PushNotificationSubscriber subscriber) {

    }

    /**
     * Received, opened, dismissed and button-click events all end here and reach no subscriber.
     */
    @Override
    public void notifyPushMessageReceived(@NonNull final PushNotification notification, @NonNull final String type) {

    }

    @Override
    public void notifyPushMessageOpen(@NonNull final String pushId, @Nullable final String scheduleId) {

    }

    @Override
    public void notifyPushMessageDismiss(@NonNull final String pushId, @Nullable final String scheduleId) {

    }

    @Override
    public void notifyPushMessageButtonClick(@NonNull final String pushId, @Nullable final String scheduleId,
                                             @NonNull final String buttonId) {

    }
}
