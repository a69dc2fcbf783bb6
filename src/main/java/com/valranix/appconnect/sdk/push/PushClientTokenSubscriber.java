/*
 * Subscriber that ignores the Boolean it is given and instead re-reads the push token from its
 * client's device manager, then passes that token to the client's PushTokenUpdateStrategy; it
 * reaches both through BasePushClient's package-visible fields.
 */
package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * @exclude
 */
final class PushClientTokenSubscriber implements Subscriber<Boolean> {

    final BasePushClient pushClient;

    PushClientTokenSubscriber(@NonNull final BasePushClient client) {
        this.pushClient = client;
    }

    @Override
    public void onNext(@Nullable final Boolean value) {
        final String pushToken = pushClient.deviceManager.getPushToken();
        pushClient.pushHelper.onPushTokenReceived(pushToken);
    }
}
