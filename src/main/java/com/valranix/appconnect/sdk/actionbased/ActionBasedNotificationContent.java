package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;
import java.util.Map;

/**
 * This class encapsulates a {@link ActionBasedNotificationContent}. Defines how action based content
 * will arrive in json with {@link Json} usage.
 */
@NullSafe
public class ActionBasedNotificationContent {

    /**
     * Open url of a push action.
     */
    @Json(name = "actionTargetUrl")
    private String actionTargetUrl;

    /**
     * Type of the push action.
     */
    @RequiredField
    @Json(name = "actionType")
    private String actionType;

    /**
     * List contains notification buttons.
     */
    @Json(name = "buttons")
    private List<ActionBasedNotificationButtonContent> buttons;

    /**
     * Boolean for buttons status to display
     */
    @Json(name = "buttonsEnabled")
    private boolean buttonsEnabled;

    /**
     * Image url for rich push.
     */
    @Json(name = "imageUrl")
    private String imageUrl;

    /**
     * Notification extra parameters.
     */
    @Json(name = "parameters")
    private Map<String, String> parameters;

    /**
     * Notification body.
     */
    @RequiredField
    @Json(name = "text")
    private String text;

    /**
     * Notification title.
     */
    @RequiredField
    @Json(name = "title")
    private String title;

    /**
     * Getter method for {@code actionTargetUrl} field.
     *
     * @return a url as String.
     */
    public String getActionTargetUrl() {
        // Not required, unlike actionType, text and title.
        return actionTargetUrl;
    }

    /**
     * Getter method {@code actionType} field.
     *
     * @return an action type as String.
     */
    public String getActionType() {
        return actionType;
    }

    /**
     * Getter method for {@code buttons} field.
     *
     * @return {@link List} which includes all {@link ActionBasedNotificationButtonContent} items
     * which should be added to push.
     */
    public List<ActionBasedNotificationButtonContent> getButtons() {
        // Returned whether or not buttonsEnabled is set. Check isButtonsEnabled before adding
        // these to a notification.
        return buttons;
    }

    /**
     * Getter method for {@code imageUrl} field.
     *
     * @return String which contains image URL to show with push.
     */
    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Getter method for {@code parameters} field.
     *
     * @return {@link Map} which contains extra parameters which will be added to a push message.
     */
    public Map<String, String> getParameters() {
        // Extra key/value pairs carried with the notification. The map may be absent because the
        // field is not required.
        return parameters;
    }

    /**
     * Getter method for {@code text} field.
     *
     * @return String which contains body of a push message.
     */
    public String getText() {
        // Required in the JSON, together with title and actionType.
        return text;
    }

    /**
     * Getter method for {@code title} field.
     *
     * @return String which contains title of a push message.
     */
    public String getTitle() {
        // Required in the JSON, together with text and actionType.
        return title;
    }

    /**
     * Whether buttons are enabled or not based on this value.
     *
     * @return true if buttons should be displayed, otherwise false.
     */
    public boolean isButtonsEnabled() {
        // A primitive, so it never returns null, unlike the other fields. An absent value keeps
        // the field default of false.
        return buttonsEnabled;
    }
}
