/*
 * Interface for the analytics of in-app messages. One group of methods tracks button clicks,
 * custom events, closes and fetches. A subscriber list receives an InAppMessageBroadcastModel when
 * a message is read. The two notifyMessageRead overloads accept standard and custom content with
 * the same inbox config, trigger event and conversion rules, so both display paths report reads
 * alike.
 */
package com.valranix.appconnect.sdk.iamessaging;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageCustomContent;
import com.valranix.appconnect.sdk.network.models.InAppMessageInboxConfig;
import com.valranix.appconnect.sdk.util.subscription.Subscriber;

import java.util.List;
import java.util.Map;

/**
 * Tracks what happens to in-app messages and broadcasts the messages read.
 */
interface InAppMessageTracker {

    void addSubscriber(Subscriber<InAppMessageBroadcastModel> subscriber);

    void removeSubscriber(Subscriber<InAppMessageBroadcastModel> subscriber);

    void notifyMessageRead(InAppMessageContent content, InAppMessageInboxConfig inboxConfig,
            String messageId, String triggerEvent, List conversionRules);

    void notifyMessageRead(InAppMessageCustomContent content, InAppMessageInboxConfig inboxConfig,
            String messageId, String triggerEvent, List conversionRules);

    void trackButtonClick(String messageId, String buttonId);

    void trackEvent(String eventName, String messageId, Map<String, Object> eventData);

    void trackMessageClose(String messageId);

    void trackMessagesFetched(ApplicationContextProvider applicationContextProvider,
            boolean firstOpen, String viewId, String viewLabel);
}
