/*
 * Button model that Moshi fills from JSON and that is passed on through a Parcel. It has no public
 * constructor, so instances come only from JSON or from the Parcel creator. Writing and reading
 * use one fixed order of five strings, and the null-safety check rejects a button whose action is
 * null.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

/**
 * Button of an in-app message. It comes from the message content or from the JavaScript of a
 * custom content; the action is required, the other fields may be null.
 */
@NullSafe
public class AppConnectButton implements Parcelable {

    @Json(name = "buttonId")
    private final String buttonId;

    @Json(name = "text")
    private final String text;

    @RequiredField
    @Json(name = "action")
    private final String action;

    @Json(name = "actionURI")
    private final String actionURI;

    @Json(name = "textToCopy")
    private final String textToCopy;

    /**
     * Read back in the order writeToParcel writes.
     */
    protected AppConnectButton(final Parcel in) {
        // Reads must follow writeToParcel exactly: buttonId, text, action, actionURI, textToCopy.
        // All five are strings, so two swapped reads would silently put one value into another
        // field with no error.
        buttonId = in.readString();
        text = in.readString();
        action = in.readString();
        actionURI = in.readString();
        textToCopy = in.readString();
    }

    public String getAction() {
        return action;
    }

    public String getActionURI() {
        return actionURI;
    }

    public String getButtonId() {
        return buttonId;
    }

    public String getText() {
        return text;
    }

    public String getTextToCopy() {
        return textToCopy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor; otherwise every later field shifts.
        dest.writeString(buttonId);
        dest.writeString(text);
        dest.writeString(action);
        dest.writeString(actionURI);
        dest.writeString(textToCopy);
    }

    public static final Creator<AppConnectButton> CREATOR = new Creator<AppConnectButton>() {
        @Override
        public AppConnectButton createFromParcel(final Parcel source) {
            return new AppConnectButton(source);
        }

        @Override
        public AppConnectButton[] newArray(final int size) {
            return new AppConnectButton[size];
        }
    };
}
