package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

/**
 * Forwards the push token stored in {@link AppConnectDeviceManager} to the token update strategy when notified.
 * @exclude
 */
final class PushTokenSubscriber implements Subscriber<Boolean> {

    final AppConnectDeviceManager deviceManager;
    final PushTokenUpdateStrategy pushHelper;

    PushTokenSubscriber(@NonNull final AppConnectDeviceManager deviceManager, @NonNull final PushTokenUpdateStrategy pushHelper) {
        this.deviceManager = deviceManager;
        this.pushHelper = pushHelper;
    }

    @Override
    public void onNext(@Nullable final Boolean value) {

        // The Boolean value is ignored, and the token is always re-read from the device manager.
        final String pushToken = deviceManager.getPushToken();

        pushHelper.onPushTokenReceived(pushToken);

    }
}
