/*
 * Holds push message content (title, text, optional action, image, buttons and free-form string
 * parameters), filled from JSON by Moshi and carried across components as a Parcelable. The
 * parameters map gets special handling: the getter and writeToParcel both turn a null map into an
 * empty HashMap. The Parcel constructor reads the fields back in the order writeToParcel wrote
 * them and casts the parameters back to a HashMap.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NullSafe
public final class PushMessage implements Parcelable {
    @RequiredField
    @Json(name = "title")
    private String title;

    @RequiredField
    @Json(name = "text")
    private String text;

    @Json(name = "parameters")
    private Map<String, String> parameters;

    @Json(name = "actionType")
    private String actionType;

    @Json(name = "actionTargetUrl")
    private String actionTargetUrl;

    @Json(name = "imageUrl")
    private String imageUrl;

    @Json(name = "buttons")
    private List<GeofenceNotificationButtonContent> buttons;

    /**
     * Shared instance built through the private constructor, so every field is null; getParameters
     * still returns an empty map for it.
     */
    static final transient PushMessage EMPTY = new PushMessage();

    @SuppressWarnings("unused")
    private PushMessage() {
    }

    public String getActionTargetUrl() {
        return actionTargetUrl;
    }

    public String getActionType() {
        return actionType;
    }

    public List<GeofenceNotificationButtonContent> getButtons() {
        return buttons;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Map<String, String> getParameters() {

        // When parameters is null a new empty map is returned each call and nothing put into it is
        // kept. Otherwise the stored map itself is returned, so callers can change it.
        return parameters == null ? new HashMap<>() : parameters;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest,
                              final int flags) {

        dest.writeString(this.title);
        dest.writeString(this.text);
        // Always writes a HashMap, never null: a missing map becomes empty and an existing one is
        // copied into a HashMap. This is what lets the constructor's cast to HashMap succeed.
        dest.writeSerializable(parameters == null ? new HashMap<>() : new HashMap<>(parameters));
        dest.writeString(this.actionType);
        dest.writeString(this.actionTargetUrl);
        dest.writeString(this.imageUrl);
        dest.writeTypedList(this.buttons);
    }

    protected PushMessage(final Parcel in) {

        title = in.readString();
        text = in.readString();
        // Unchecked cast that relies on writeToParcel having written a HashMap; a Parcel from any
        // other writer could fail here.
        parameters = (HashMap<String, String>) in.readSerializable();
        actionType = in.readString();
        actionTargetUrl = in.readString();
        imageUrl = in.readString();
        // As with the other models, a null button list is restored as null.
        buttons = in.createTypedArrayList(GeofenceNotificationButtonContent.CREATOR);
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(final Parcel source) {

            return new PushMessage(source);
        }

        @Override
        public PushMessage[] newArray(final int size) {

            return new PushMessage[size];
        }
    };
}
