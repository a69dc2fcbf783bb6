package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.goal.GoalPayloadItem;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.squareup.moshi.Json;

import java.util.List;
import java.util.Map;

/**
 * This class encapsulates an action based message. Defines how action based push message
 * will arrive in json with {@link Json} usage.
 */
@NullSafe
public class ActionBasedMessage {

    /**
     * List of cancellation events.
     */
    @Json(name = "cancellationEvents")
    private List<InAppMessageTrigger> cancellationEvents;

    /**
     * Contains rules for goals.
     */
    @Json(name = "cnrules")
    private List<GoalPayloadItem> cnrules;

    /**
     * This map contains localized contents. Each ActionBasedNotificationContent
     * item contains localized content for this action based message.
     */
    @RequiredField
    @Json(name = "contentMap")
    private Map<String, ActionBasedNotificationContent> contentMap;

    /**
     * Defines the default language that will be used when a content is not found for the
     * requested language.
     */
    @RequiredField
    @Json(name = "defaultLanguage")
    private String defaultLanguage;

    /**
     * The inbox configuration.
     */
    @Json(name = "inboxConf")
    private ActionBasedMessageInboxConfig inboxConfig;

    /**
     * The push identifier.
     */
    @RequiredField
    @Json(name = "pushId")
    private String pushId;

    /**
     * Scheduling properties for this action based message
     */
    @RequiredField
    @Json(name = "schedule")
    private ActionBasedScheduleModel scheduleModel;

    /**
     * Defines which push notification sound should be used.
     */
    @Json(name = "sound")
    private String sound;

    /**
     * List of trigger events for the action based message.
     */
    @RequiredField
    @Json(name = "triggerEvent")
    private List<InAppMessageTrigger> triggerEvent;

    /**
     * Getter method for {@code cancellationEvents} field.
     *
     * @return {@link List} which includes {@link InAppMessageTrigger} items.
     */
    public List<InAppMessageTrigger> getCancellationEvents() {
        // Not marked as required, so this may be absent from the payload.
        return cancellationEvents;
    }

    /**
     * Getter method for {@code cnrules} field.
     *
     * @return {@link List} of {@link GoalPayloadItem} items.
     */
    public List<GoalPayloadItem> getCnrules() {
        return cnrules;
    }

    /**
     * Getter method for {@code contentMap} field.
     *
     * @return {@link Map} which includes all localized content for this action based message.
     */
    public Map<String, ActionBasedNotificationContent> getContentMap() {
        // Keys are looked up with the current country first and then with defaultLanguage when
        // content is chosen for display.
        return contentMap;
    }

    /**
     * Getter method for {@code defaultLanguage} field.
     *
     * @return default language as String.
     */
    public String getDefaultLanguage() {
        // Used as the fallback key into contentMap. If it is also missing, no content is shown.
        return defaultLanguage;
    }

    /**
     * Getter method for {@code inboxConfig} field.
     *
     * @return {@link ActionBasedMessageInboxConfig} object.
     */
    public ActionBasedMessageInboxConfig getInboxConfig() {
        return inboxConfig;
    }

    /**
     * Getter method for {@code pushId} field.
     *
     * @return a push identifier as String.
     */
    public String getPushId() {
        // Used by the scheduler to identify the message in its log output.
        return pushId;
    }

    /**
     * Getter method for {@code scheduleModel} field.
     *
     * @return {@link ActionBasedScheduleModel} object which contains scheduling properties for this
     * action based message.
     */
    public ActionBasedScheduleModel getScheduleModel() {
        // The scheduler dereferences this without a null check for delay, send count and wait
        // duration, so it must be present.
        return scheduleModel;
    }

    /**
     * Getter method for {@code sound} field.
     *
     * @return String which contains push notification sound.
     */
    public String getSound() {
        return sound;
    }

    /**
     * Getter method for {@code triggerEvent} field.
     *
     * @return {@link List} which includes {@link InAppMessageTrigger} items.
     */
    public List<InAppMessageTrigger> getTriggerEvent() {
        return triggerEvent;
    }
}
