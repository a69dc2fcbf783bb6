/*
 * Displays one in-app message for a triggering event. When the message is handled outside the SDK,
 * it chooses localized content, notifies the broadcaster and subscribers and records the display.
 * Otherwise it hands the message to the manager's showInAppMessage.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.network.models.InAppMessage;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

final class InAppDisplayTask implements Runnable {

    final InAppMessagingManager.ProcessorState owner;
    @NonNull
    final InAppMessageController controller;
    @NonNull
    final InAppMessage message;
    @NonNull
    final Event event;

    InAppDisplayTask(@NonNull final InAppMessagingManager.ProcessorState owner,
            @NonNull final InAppMessageController controller,
            @NonNull final InAppMessage message, @NonNull final Event event) {
        this.owner = owner;
        this.controller = controller;
        this.message = message;
        this.event = event;
    }

    @Override
    public void run() {
        if (controller.getMessage().isHandledOutsideSDK()) {
            final String customerLocale = owner.manager.deviceManager.getLanguage();
            InAppMessageContent localizedContent = null;
            final InAppMessageContent[] contents = message.getContents();
            if (contents != null) {
                final String defaultMessageLocale = message.getDefaultLanguage();
                // An exact language match wins; otherwise the default language content is used.
                for (InAppMessageContent content : contents) {
                    // Content languages are normalized through Locale, while the device language
                    // is used as returned. Example: device fr, default en, contents en, de, fr: en
                    // is kept on the first pass, de matches nothing, and fr matches exactly and
                    // ends the loop. With device es, the last content in the default language, en,
                    // is used.
                    final Locale contentLocale = new Locale(content.getLanguage());
                    if (customerLocale.equals(contentLocale.getLanguage())) {
                        localizedContent = content;
                        break;
                    } else if (new Locale(defaultMessageLocale).getLanguage()
                            .equals(contentLocale.getLanguage())) {
                        localizedContent = content;
                    }
                }
            }
            // When no content matches either the device or the default language, the message is
            // marked as not to be displayed and nobody is notified.
            if (localizedContent == null) {
                owner.manager.components.getLogger().error(
                        "Localized content not found. skipping to display in-app");
                controller.markWillNotDisplay();
                return;
            }

            // A missing rules array is passed on as null, not as an empty list.
            final List conversionRules =
                    message.getConversionRules() != null
                            ? Arrays.asList(message.getConversionRules())
                            : null;

            owner.manager.broadcaster.notifyMessageRead(
                            localizedContent,
                            message.getInboxConfig(),
                            message.getInappMessageId(),
                            event.getEventName(),
                            conversionRules);
            owner.manager.messageSubscriptions.notifySubscribers(localizedContent);
            // The display is recorded only after the broadcaster and subscribers have been
            // notified.
            controller.storeDisplayedRecord();
        } else {
            InAppMessagingManager.showInAppMessage(
                    owner.manager, controller, message, event.getEventName()
            );
        }
    }
}
