/*
 * Turns actions raised from an in-app message into effects. A button click is tracked, then opened
 * as a URI, copied to the clipboard or handed to the app's listener. Custom events are tracked
 * with the message id, and close requests go to the host. The SDK instance is looked up by id in
 * the registry on each click, so the logger and listener used are those of the instance registered
 * at that moment.
 */
package com.valranix.appconnect.sdk.iamessaging;

import android.content.ClipData;
import android.content.ClipboardManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.network.models.AppConnectButton;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Map;

final class InAppActionDispatcher implements InAppActionCallback {

    private final InAppMessageHost host;
    private final InAppMessage message;
    private final InAppMessageTracker tracker;
    private final String instanceId;

    InAppActionDispatcher(@NonNull final InAppMessageHost host, @NonNull final InAppMessage message,
            @NonNull final InAppMessageTracker tracker, @NonNull final String instanceId) {

        this.host = host;
        this.message = message;
        this.tracker = tracker;

        this.instanceId = instanceId;
    }

    /**
     * Handles the specific action associated with a button click. Depending on the
     * {@link AppConnectButton#getAction()}, it may open a URI, copy text or notify the
     * button click listener.
     *
     * @param button A non-null reference to the {@link AppConnectButton} that was clicked.
     */
    public void handleButtonClick(@NonNull final AppConnectButton button) {

        // Tracking runs first, so every click is recorded even when the action is empty or
        // unknown, or the SDK instance is no longer registered.
        tracker.trackButtonClick(message.getInappMessageId(), button.getButtonId());

        final String action = button.getAction(); // null safe from require fields validation
        final String actionUri = button.getActionURI();

        if (TextUtils.isEmpty(action)) {
            return;
        }

        final AppConnect appConnect = AppConnectInstanceRegistry
                .getRegistry().get(instanceId);

        // With no registered instance there is no logger or custom listener to use, so the click
        // has no further effect.
        if (appConnect == null) {
            return;
        }

        final Logger logger = appConnect.getLogger();

        switch (action) {
            case "GO_TO_URL":
            case "DEEPLINK":
                if (!TextUtils.isEmpty(actionUri)) {
                    // Failures from the host are logged with the action and URI and do not
                    // propagate, and an empty URI does nothing at all.
                    try {
                        host.openActionUri(actionUri);
                    } catch (final Exception e) {
                        logger.error("Unable to perform action with type " + action
                                + " and url : " + actionUri, e);
                    }
                }
                break;
            case "COPY":
                final ClipboardManager clipboard = this.host.getClipboardManager();
                // A null clipboard manager skips the copy, and the clip is saved with an empty
                // label.
                if (clipboard != null) {
                    clipboard.setPrimaryClip(
                            ClipData.newPlainText("", button.getTextToCopy()));
                }
                break;
            case "CUSTOM":
                final InAppMessageButtonClickListener listener =
                        appConnect.getInAppMessaging()
                                .getOnInAppMessageButtonClickListener();

                // The custom action only notifies the listener; if the app has set none, the click
                // is just tracked.
                if (listener != null) {
                    listener.onClick(message, button);
                }
                break;
            default:
                break;
        }
    }

    public void handleCustomEvent(
            @NonNull String eventName,
            @Nullable Map<String, Object> attributes) {
        tracker.trackEvent(eventName, message.getInappMessageId(), attributes);
    }

    /**
     * Closes the in-app message through the message host.
     */
    public void handleClose() {
        host.close();
    }
}
