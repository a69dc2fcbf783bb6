/*
 * One notification button as parsed from JSON; the private constructor leaves creation to the JSON
 * adapter. The client copies its four fields one to one into a PushNotificationButton, and only
 * when the notification content has buttons enabled.
 */
package com.valranix.appconnect.sdk.actionbased;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

/**
 * A button of an action based notification. Defines how a button will arrive in json with
 * {@link Json} usage; the keys are those of a push notification button.
 */
@NullSafe
public class ActionBasedNotificationButtonContent {

    @Json(name = "buttonId")
    private String buttonId;

    @Json(name = "text")
    private String text;

    @Json(name = "action")
    private String action;

    @Json(name = "actionURI")
    private String actionURI;

    private ActionBasedNotificationButtonContent() {
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getText() {
        return text;
    }

    public String getAction() {
        return action;
    }

    public String getActionURI() {
        return actionURI;
    }
}
