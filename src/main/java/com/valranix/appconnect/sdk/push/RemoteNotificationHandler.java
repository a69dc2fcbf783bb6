/*
 * Turns a raw remote-message data map into a notification. handleNotificationPayload checks, in
 * order, that an AppConnect instance exists, that the map is present, that its source is "Connect"
 * and that it carries an sdk key. It then reads the message type and accepts silent messages
 * without showing anything. For standard messages it converts the remaining map to a
 * PushNotification, validates its required fields and passes it to AppConnectNotificationBuilder.
 * The pop helpers delete the keys they read from the caller's map. The result is true only for
 * silent messages and for standard ones that reach the builder.
 */
package com.valranix.appconnect.sdk.push;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.network.converter.AppConnectNullSafetyChecker;
import com.valranix.appconnect.sdk.network.converter.NullSafetyCheckerResult;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.notifications.AppConnectNotificationBuilder;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import java.util.Map;

/**
 * AppConnect internal helper class that can handle push messages.  Provides a functionality to create a notification
 * from received remote messages.
 * @exclude
 */
public final class RemoteNotificationHandler {

    private RemoteNotificationHandler() {
        // hidden constructor
    }

    /**
     * Entry point for notifications
     * Creates a notification from the given payload.
     *
     * @param messages messages to retrieve data from
     * @return <b>true</b> if the payload is handled, <b>false</b> otherwise.
     */
    public static boolean handleNotificationPayload(@Nullable final Map<String, String> messages, @NonNull final String appContext) {
        final Logger logger = new ConnectTaggedLog(
                ConnectCommonLog.getInstance(),
                "RemoteNotificationHandler"
        );

        if (AppConnectInstanceRegistry.getRegistry().getAll().isEmpty()) {
            logger.error("Received push notification but no AppConnect instance found, skipping.");
            return false;
        }

        if (messages == null) {
            logger.verbose("Received null payload. Skipping.");
            return false;
        }

        // Captured before any key is popped, so the logged payload still includes source, sdkKey
        // and pushMessageType, although the map itself loses them below.
        final String payloadMessage = messages.toString();
        logger.verbose("Received Notification: payload=" + payloadMessage, appContext);
        // Removes "source" from the map whether or not it matches; a missing key reads as null and
        // fails the check.
        final String source = AppConnectPushServiceUtil.popSource(messages);
        if (!AppConnectPushServiceUtil.isSourceConnect(source)) {
            logger.verbose("Received Notification without source parameter. Examplify can't handle push messages received from unknown sender.");
            return false;
        }

        final String sdkKey = AppConnectPushServiceUtil.popSdkKey(messages);
        if (TextUtils.isEmpty(sdkKey)) {
            logger.verbose("Received notification without sdk key parameter, skipping.");
            return false;
        }

        // Derived before the type check, but used only for standard messages.
        final String instanceId = AppConnectConfig.getInstanceIdFromSdkKey(sdkKey);
        // A payload without pushMessageType counts as "STANDARD".
        final String messageType = AppConnectPushServiceUtil.popPushMessageType(messages);
        if ("SILENT".equals(messageType)) {
            logger.verbose("Received silent Notification: payload=" + payloadMessage);
            return true;
        } else if ("STANDARD".equals(messageType)) {
            final AppConnectJsonConverter jsonConverter = AppConnectJsonConverter.getInstance();
            // The map no longer holds source, sdkKey or pushMessageType at this point, so the
            // converter never sees them.
            final PushNotification pushNotification = jsonConverter.fromMap(messages, PushNotification.class);
            if (pushNotification == null) {
                logger.error("Notification model is null.");
                return false;
            }

            // Example: keys "p.color"="red" and "title"="Hi" give attributes {color=red}; only
            // keys starting with "p." are copied, with the two-character prefix cut off.
            pushNotification.setAttributes(AppConnectPushServiceUtil.extractParameters(messages));
            final NullSafetyCheckerResult result = AppConnectNullSafetyChecker.getInstance().checkObjectFieldRequirements(pushNotification);
            // A payload that fails the required-field check is left unhandled, and the caller gets
            // false.
            if (!result.isValid()) {
                logger.debug("Received Payload : " + payloadMessage + "\n " +
                        "Payload is not compatible with AppConnect. " + result.getMessage() + "\n If you are using other push services, " +
                        "consider implementing FirebaseMessagingService or HmsMessageService yourself and " +
                        "call AppConnectFCMReceiverHelper.onMessageReceived() or AppConnectHMSReceiverHelper.onMessageReceived().");
                return false;
            }

            logger.debug("Received Notification:" + pushNotification);

            // Passed on with the "PUSH-MESSAGE" string, the instance id derived from the sdk key,
            // and the system clock.
            AppConnectNotificationBuilder.showNotification(pushNotification, "PUSH-MESSAGE", instanceId, SystemCurrentTimeProvider.newInstance());
            return true;
        } else {
            logger.debug("Received Notification with unknown pushMessageType. type=" + messageType);
            return false;
        }
    }
}
