/*
 * Holds one action button of a push notification: an id, label text, an action and a target URI,
 * all strings. Instances come from the Builder, from JSON through Moshi key names, or from a
 * Parcel written by writeToParcel, and the getters serve the AppConnectNotificationButton
 * interface. The Parcel write and read of the four strings must keep the same order.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class PushNotificationButton implements AppConnectNotificationButton, Parcelable {
    @Json(name = "buttonId")
    private final String buttonId;

    @Json(name = "text")
    private final String text;

    @Json(name = "action")
    private final String action;

    /**
     * The JSON key keeps the upper-case "URI" spelling, so payloads must use "actionURI" exactly.
     */
    @Json(name = "actionURI")
    private final String actionURI;

    /**
     * Copies the four builder values as they are; since the builder has no required fields, any of
     * them may be null here.
     */
    public PushNotificationButton(final Builder builder) {

        buttonId = builder.buttonId;
        text = builder.text;
        action = builder.action;
        actionURI = builder.actionURI;
    }

    @Override
    public String getAction() {
        return action;
    }

    @Override
    public String getActionURI() {
        return actionURI;
    }

    @Override
    public String getButtonId() {
        return buttonId;
    }

    @Override
    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest,
                              final int flags) {

        // Order must match the Parcel constructor: buttonId, text, action, actionURI.
        dest.writeString(this.buttonId);
        dest.writeString(this.text);
        dest.writeString(this.action);
        dest.writeString(this.actionURI);
    }

    protected PushNotificationButton(final Parcel in) {

        // Reads back in the order writeToParcel wrote; a null string written there comes back as
        // null.
        buttonId = in.readString();
        text = in.readString();
        action = in.readString();
        actionURI = in.readString();
    }

    public static final Creator<PushNotificationButton> CREATOR = new Creator<PushNotificationButton>() {
        @Override
        public PushNotificationButton createFromParcel(final Parcel source) {

            return new PushNotificationButton(source);
        }

        @Override
        public PushNotificationButton[] newArray(final int size) {

            return new PushNotificationButton[size];
        }
    };

    /**
     * Has no required arguments, so any field not set stays null in the built button. build may be
     * called again after changing a setter, each time making a separate button, since the four
     * fields are immutable strings.
     */
    public static class Builder {
        private String buttonId;

        private String text;

        private String action;

        private String actionURI;

        public PushNotificationButton build() {

            return new PushNotificationButton(this);
        }

        public Builder setAction(final String action) {

            this.action = action;
            return this;
        }

        public Builder setActionURI(final String actionURI) {

            this.actionURI = actionURI;
            return this;
        }

        public Builder setButtonId(final String buttonId) {

            this.buttonId = buttonId;
            return this;
        }

        public Builder setText(final String text) {

            this.text = text;
            return this;
        }
    }
}
