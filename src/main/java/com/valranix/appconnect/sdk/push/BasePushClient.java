/*
 * Implements PushClient: it turns push on and off for the device and fans push message events out
 * to registered PushNotificationSubscriber instances. enable subscribes a PushTokenSubscriber to
 * the observable push-token field and checks that the extension names FCM or HMS. It then creates
 * the notification channels on API 26 and up, turns on auto-init and requests a token, reporting
 * the outcome to the caller. Every token, whether from there or from setPushToken, goes to the
 * PushTokenUpdateStrategy. disable removes the stored token and the subscription. Subscribers are
 * kept in a list and notified in registration order.
 */
package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationConfig;
import com.valranix.appconnect.sdk.notifications.NotificationManager;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.SelectiveObservableField;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.ArrayList;

/**
 * The base client to be used for events related to Push.
 *
 * This class has the responsibility of notifying all {@link PushNotificationSubscriber} when something related to push notifications happen.
 * @exclude
 */
class BasePushClient implements PushClient {

    private final PushNotificationExtension pushExtension;
    private final SelectiveObservableField<Boolean, String> pushTokenField;
    /**
     * Package-visible, as is pushHelper, so PushClientTokenSubscriber can read both directly.
     */
    final AppConnectDeviceManager deviceManager;
    private final NotificationManager notificationManager;
    private final AppConnectNotificationConfig notificationConfig;
    private final BuildInfoProvider buildInfoProvider;
    final PushTokenUpdateStrategy pushHelper;
    private final Logger logger;
    /**
     * Duplicates are allowed: a receiver subscribed twice is notified twice, and each unsubscribe
     * call removes only its first occurrence.
     */
    private final ArrayList<PushNotificationSubscriber> pushSubscribers;
    private final Subscriber<Boolean> pushTokenSubscriber;

    /**
     * @exclude
     */
    BasePushClient(@NonNull final PushNotificationExtension pushExtension,
                   @NonNull final SelectiveObservableField<Boolean, String> pushTokenField,
                   @NonNull final AppConnectDeviceManager appConnectDeviceManager,
                   @NonNull final NotificationManager notificationManager,
                   @NonNull final AppConnectNotificationConfig notificationConfig,
                   @NonNull final BuildInfoProvider buildInfoProvider,
                   @NonNull final PushTokenUpdateStrategy pushHelper,
                   @NonNull final Logger logger) {
        this.pushExtension = pushExtension;
        this.pushTokenField = pushTokenField;
        this.deviceManager = appConnectDeviceManager;
        this.notificationManager = notificationManager;
        this.notificationConfig = notificationConfig;
        this.buildInfoProvider = buildInfoProvider;
        this.pushHelper = pushHelper;
        this.logger = logger;
        this.pushSubscribers = new ArrayList<>();
        this.pushTokenSubscriber = new PushTokenSubscriber(appConnectDeviceManager, pushHelper);
    }

    @Override
    public void disable() {
        // if device has no token there is nothing to disable.
        if (TextUtils.isEmpty(deviceManager.getDevice().getPushToken())) {
            return;
        }

        // Reached only when a token is stored; with none, neither the token nor the field
        // subscription is touched.
        this.deviceManager.removePushToken();
        this.pushTokenField.unsubscribe(this.pushTokenSubscriber);
    }

    @Override
    public void enable(@NonNull final Callback<Integer> callback) {

        // The subscriber that disable removes; a repeated enable keeps one subscription.
        final Subscriber<Boolean> internalCallback = this.pushTokenSubscriber;

        // Re-send the stored push token whenever the observed field changes, and once now if it has a value.
        this.pushTokenField.unsubscribe(internalCallback);
        this.pushTokenField.subscribeToAllChanges(internalCallback);
        final Boolean pushTokenChanged = this.pushTokenField.getValue();
        if (pushTokenChanged != null) {
            internalCallback.onNext(pushTokenChanged);
        }

        // The token subscription made above stays in place even when this check fails, because it
        // was set up before the provider was known; any provider name other than "FCM" or "HMS"
        // ends enable here with status -1.
        final String providerName = this.pushExtension.getPushProvider();
        if (!"FCM".equals(providerName) && !"HMS".equals(providerName)) {
            logger.error("Push provider information could not be retrieved, skipping enabling Push Notifications.");
            callback.onComplete(-1);
            return;
        }

        // NotificationChannel needs API 26, so channel creation is skipped on older devices.
        if (buildInfoProvider.isAtLeastApi26()) {
            logger.verbose("Creating default and silent notification channels if necessary");
            this.notificationManager.createDefaultAndSilentNotificationChannels(notificationConfig);
        }
        this.pushExtension.enableAutoInit();

        // Request the current push token; the callback gets 0 when a token was received, 1 otherwise.
        this.pushExtension.getPushToken(new Callback<String>() {
            @Override
            public void onComplete(@Nullable String token) {
                // The strategy gets the token before the caller's callback runs, and gets it even
                // when it is null or empty; together with the -1 above, the caller can see three
                // outcomes.
                final Integer statusCode = TextUtils.isEmpty(token) ? 1 : 0;
                pushHelper.onPushTokenReceived(token);
                callback.onComplete(statusCode);
            }
        });
    }

    @Override
    public void notifyPushMessageButtonClick(@NonNull String messageId, @Nullable String collapseId, @NonNull String label) {
        for (PushNotificationSubscriber receiver : pushSubscribers) {
            receiver.onPushMessageButtonClick(messageId, collapseId, label);
        }
    }

    @Override
    public void notifyPushMessageDismiss(@NonNull String messageId, @Nullable String collapseId) {
        for (PushNotificationSubscriber receiver : pushSubscribers) {
            receiver.onPushMessageDismiss(messageId, collapseId);
        }
    }

    @Override
    public void notifyPushMessageOpen(@NonNull String messageId, @Nullable String collapseId) {
        for (PushNotificationSubscriber receiver : pushSubscribers) {
            receiver.onPushMessageOpen(messageId, collapseId);
        }
    }

    @Override
    public void notifyPushMessageReceived(@NonNull PushNotification notification, @NonNull String type) {
        for (PushNotificationSubscriber receiver : pushSubscribers) {
            receiver.onPushMessageReceive(notification, type);
        }
    }

    @Override
    public void setPushToken(@NonNull String pushToken) {
        // Does not go through enable's provider check, so a token set here reaches the strategy
        // whatever the extension is.
        pushHelper.onPushTokenReceived(pushToken);
    }

    @Override
    public void subscribePushMessages(@NonNull PushNotificationSubscriber receiver) {
        this.pushSubscribers.add(receiver);
    }

    @Override
    public void unsubscribePushMessages(@NonNull PushNotificationSubscriber receiver) {
        this.pushSubscribers.remove(receiver);
    }

}
