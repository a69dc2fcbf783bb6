package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageInboxConfig;

import java.util.List;

/**
 * An in-app message read by the user, as broadcast to the inbox and the goals. The native content
 * is set only for a message shown from its native content.
 */
public final class InAppMessageBroadcastModel {

    @Nullable
    private final InAppMessageContent nativeContent;
    @Nullable
    private final InAppMessageInboxConfig inboxConfig;
    @NonNull
    private final String messageId;
    @Nullable
    private final String triggerEventName;
    @Nullable
    private final List conversionRules;

    InAppMessageBroadcastModel(@NonNull final InAppMessageContent nativeContent,
            @Nullable final InAppMessageInboxConfig inboxConfig, @NonNull final String messageId,
            @Nullable final String triggerEventName, @Nullable final List conversionRules) {
        this(nativeContent, null, inboxConfig, messageId, triggerEventName, conversionRules);
    }

    InAppMessageBroadcastModel(@NonNull final InAppMessageCustomContent customContent,
            @Nullable final InAppMessageInboxConfig inboxConfig, @NonNull final String messageId,
            @Nullable final String triggerEventName, @Nullable final List conversionRules) {
        this(null, customContent, inboxConfig, messageId, triggerEventName, conversionRules);
    }

    private InAppMessageBroadcastModel(@Nullable final InAppMessageContent nativeContent,
            @Nullable final InAppMessageCustomContent customContent,
            @Nullable final InAppMessageInboxConfig inboxConfig, @NonNull final String messageId,
            @Nullable final String triggerEventName, @Nullable final List conversionRules) {
        this.nativeContent = nativeContent;
        this.inboxConfig = inboxConfig;
        this.messageId = messageId;
        this.triggerEventName = triggerEventName;
        this.conversionRules = conversionRules;
    }

    /**
     * @return the native content, or null for a message shown from its custom content.
     */
    @Nullable
    public InAppMessageContent getNativeContent() {
        return nativeContent;
    }

    @Nullable
    public InAppMessageInboxConfig getInboxConfig() {
        return inboxConfig;
    }

    @NonNull
    public String getMessageId() {
        return messageId;
    }

    /**
     * @return the name of the event that triggered the message.
     */
    @Nullable
    public String getTriggerEventName() {
        return triggerEventName;
    }

    /**
     * @return the conversion rules of the message, or null when it has none.
     */
    @Nullable
    public List getConversionRules() {
        return conversionRules;
    }
}
