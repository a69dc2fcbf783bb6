package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.device.AppConnectDeviceManager;
import com.valranix.appconnect.sdk.util.device.DeviceInformationContainer;
import com.valranix.appconnect.sdk.util.device.DevicePreferences;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.subscription.SelectiveObservableField;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.concurrent.TimeUnit;

/**
 * Decides, for each token received, whether to store it, fetch a fresh one, or send the token
 * update event. The stored token, its timestamp and the "event collected" flag must stay
 * consistent; a later call relies on that flag to send an event that was held back earlier.
 */
final class PushTokenUpdateStrategy implements PushTokenUpdateContract {

    private final ConnectTaggedLog log;

    private final AppConnectDeviceManager deviceManager;

    private final DeviceInformationContainer deviceInfo;

    private final PushNotificationExtension pushExtension;

    private final SelectiveObservableField<Boolean, String> eventCollectionEnabled;

    private final PushTokenEventCollector eventCollector;

    private final CurrentTimeProvider timeProvider;

    /**
     * Tells PushTokenUpdateStrategy that a token refresh is in progress
     */
    private volatile boolean refreshInProgress = false;

    /**
     * Compared against whole elapsed minutes, so a token is refreshed only once strictly more than
     * this many minutes have passed.
     */
    final int refreshIntervalMinutes;

    PushTokenUpdateStrategy(@NonNull final AppConnectDeviceManager deviceManager,
                            @NonNull final DevicePreferences deviceInfo,
                            @NonNull final PushNotificationExtension pushExtension,
                            @NonNull final SelectiveObservableField<Boolean, String> eventCollectionEnabled,
                            @NonNull final PushTokenEventCollector eventCollector,
                            @NonNull final CurrentTimeProvider timeProvider,
                            int refreshIntervalMinutes,
                            @NonNull final Logger logFacade) {
        this.deviceManager = deviceManager;
        this.deviceInfo = deviceInfo;
        this.pushExtension = pushExtension;
        this.eventCollectionEnabled = eventCollectionEnabled;
        this.eventCollector = eventCollector;
        this.timeProvider = timeProvider;
        this.refreshIntervalMinutes = refreshIntervalMinutes;
        this.log = new ConnectTaggedLog(logFacade, "PushTokenUpdateStrategy");
    }

    /**
     * Called every time a new available push token is received.
     *
     * @param newToken New push token that is received.
     */
    public final void onPushTokenReceived(@NonNull final String newToken) {
        log.verbose("New push token received: " + newToken);

        if (TextUtils.isEmpty(newToken)) {
            log.error("Push token is empty, ignoring new token", newToken);
            return;
        }

        final String pushProvider = pushExtension.getPushProvider();
        if (TextUtils.isEmpty(pushProvider)) {
            log.error("Push provider is empty, cannot collect push token update event, ignoring new token", newToken);
            return;
        }

        // Collection is held back when the field has no value yet or holds true; only false lets
        // the event go out now.
        Boolean eventCollectionEnabled = this.eventCollectionEnabled.getValue();
        // We pause event collection if event collection not enabled yet. We will collect push token update
        // event when event collection is enabled and Connect is unpaused.
        final boolean pauseEventCollection = (eventCollectionEnabled == null || eventCollectionEnabled);
        // A null stored token counts as changed, because newToken is known to be non-empty here.
        final boolean isTokenChanged = !newToken.equals(deviceInfo.getPushToken());
        final boolean isEventCollectedForCurrentToken = deviceInfo.isPushTokenEventCollected();

        if (isTokenChanged) {
            // Scenario 1: if new token and current token are different
            log.verbose("Token changed");

            // Token changed. We need to persist new token and try to collect push token update event.
            deviceInfo.setPushToken(newToken, timeProvider.getTimeInMillis());
            // When collection is held back the flag is stored as false. A later call with the same
            // token, once collection is allowed, then sends the event (the last branch below).
            deviceInfo.setPushTokenEventCollected(!pauseEventCollection);
            deviceManager.getDevice().setPushToken(newToken);

            collectPushTokenEvent(newToken, pushProvider, pauseEventCollection);

        } else {
            // -1 marks a token whose set time was never recorded.
            final long currentTokenSetAt = this.deviceInfo.getPushTokenTimestamp();
            boolean refreshRequired = false;

            if (currentTokenSetAt == -1) {
                log.verbose("Push token refresh timestamp is not set, triggering refresh");
                refreshRequired = true;
            } else {
                // Fractions of a minute are dropped. With a 60 minute interval, 3,659,999 ms
                // elapsed is 60 minutes and no refresh happens; 3,660,000 ms is 61 and a refresh
                // happens.
                if (TimeUnit.MILLISECONDS.toMinutes(
                        this.timeProvider.getTimeInMillis() - currentTokenSetAt
                ) > refreshIntervalMinutes) {
                    log.debug("Push token expired, refreshing required");
                    refreshRequired = true;
                } else {
                    log.verbose("Push token not expired, skipping refresh");
                }
            }
            if (refreshRequired) {
                // Only one token fetch is kept outstanding. Further calls return here until the
                // callback clears the flag. Checked and set under the instance monitor, the same
                // lock clearRefreshInProgress uses to clear it.
                synchronized (PushTokenUpdateStrategy.this) {
                    if (refreshInProgress) {
                        log.verbose("Token refresh is already in progress");
                        return;
                    }
                    refreshInProgress = true;
                }
                log.verbose("Token expired");

                // The stored timestamp is renewed only by this callback, so repeat calls before it
                // runs still see an expired token.
                pushExtension.getPushToken(new Callback<String>() {
                    @Override
                    public void onComplete(@Nullable String result) {
                        // A failed fetch (null or empty) keeps the stored token and its timestamp.
                        if (!TextUtils.isEmpty(result)) {
                            storePushToken(result, pauseEventCollection);
                            collectPushTokenEvent(result, pushProvider, pauseEventCollection);
                        }
                        // Cleared only after storing and collecting, so a new fetch cannot start
                        // while this result is still being applied.
                        clearRefreshInProgress(PushTokenUpdateStrategy.this);
                    }
                });
            } else {
                log.verbose("Token not changed");

                if (isEventCollectedForCurrentToken) {
                    // Scenario 2: if new token and current token are identical and the event is already collected for the current token.
                    log.verbose("Push token not changed, skipping event collection");
                } else {
                    // When collection is held back and the event was never sent, nothing is
                    // stored. The event waits for a later call with collection allowed.
                    if (pauseEventCollection) {
                        // Event collection is not enabled, skip.
                        log.error("Event collection is disabled or paused, push token update event will be collected once event collection is enabled or resumed");
                    } else {
                        // Scenario 3: new token and current token are identical and event is not collected for current token.
                        // we will collect push token update event with provided token.
                        deviceInfo.setPushToken(newToken, timeProvider.getTimeInMillis());
                        // Stored as true before collecting, so the next call with the same token
                        // skips the event.
                        deviceInfo.setPushTokenEventCollected(true);
                        deviceManager.getDevice().setPushToken(newToken);

                        collectPushTokenEvent(newToken, pushProvider, false);
                    }
                }
            }
        }
    }

    /**
     * Same three writes as the token-changed branch: stored token with current time, collected
     * flag, then the device model.
     */
    private void storePushToken(@NonNull final String pushToken, boolean pauseEventCollection) {
        deviceInfo.setPushToken(pushToken, timeProvider.getTimeInMillis());
        deviceInfo.setPushTokenEventCollected(!pauseEventCollection);
        deviceManager.getDevice().setPushToken(pushToken);
    }

    /**
     * Static and locking on the instance passed in. The callback calls it with the outer instance,
     * which is the monitor used when the flag was set.
     */
    private static void clearRefreshInProgress(PushTokenUpdateStrategy pushTokenUpdateStrategy) {
        synchronized (pushTokenUpdateStrategy) {
            pushTokenUpdateStrategy.refreshInProgress = false;
        }
    }

    /**
     * When held back, this only logs. Any later send depends on the collected flag that was stored
     * before this call.
     */
    private void collectPushTokenEvent(@NonNull final String pushToken,
                                       @NonNull final String pushProvider,
                                       boolean pauseCollection) {
        if (pauseCollection) {
            log.error("Event collection is disabled or paused, push token update event will be collected once event collection is enabled or resumed");
        } else {
            log.debug(
                    StringBuilderFactory.create("Collecting ")
                            .append(AppConnectEventNames.UPDATE_PUSH_TOKEN)
                            .append(" event")
                            .toString(),
                    pushToken
            );

            eventCollector.collectPushTokenUpdate(pushToken, pushProvider);
        }
    }
}
