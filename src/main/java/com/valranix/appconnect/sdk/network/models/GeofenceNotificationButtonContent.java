/*
 * Geofence button model that Moshi fills from JSON and that is passed on through a Parcel, writing
 * and reading its four strings in one fixed order. Unlike the in-app button, it is not marked for
 * the null-safety check, so a null action is not rejected here.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * Button of a geofence push as the server sends it; it is turned into a
 * {@link PushNotificationButton} when the notification is shown.
 */
public class GeofenceNotificationButtonContent implements Parcelable {

    @Json(name = "buttonId")
    private final String buttonId;

    @Json(name = "text")
    private final String text;

    @Json(name = "action")
    private final String action;

    @Json(name = "actionURI")
    private final String actionURI;

    /**
     * Read back in the order writeToParcel writes.
     */
    protected GeofenceNotificationButtonContent(final Parcel in) {
        // Reads must follow writeToParcel: buttonId, text, action, actionURI. A mismatch shifts
        // values between fields without any error, because all four are strings.
        buttonId = in.readString();
        text = in.readString();
        action = in.readString();
        actionURI = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // A new field must be written here and read at the same position in the Parcel
        // constructor.
        dest.writeString(buttonId);
        dest.writeString(text);
        dest.writeString(action);
        dest.writeString(actionURI);
    }

    public static final Creator<GeofenceNotificationButtonContent> CREATOR = new Creator<GeofenceNotificationButtonContent>() {
        @Override
        public GeofenceNotificationButtonContent createFromParcel(final Parcel source) {
            return new GeofenceNotificationButtonContent(source);
        }

        @Override
        public GeofenceNotificationButtonContent[] newArray(final int size) {
            return new GeofenceNotificationButtonContent[size];
        }
    };
}
