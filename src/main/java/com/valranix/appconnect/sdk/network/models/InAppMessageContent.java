/*
 * Per-language in-app message content that Moshi fills from JSON and that is passed on through a
 * Parcel, nested button array included. The null-safety check requires a language. The title, body
 * and buttons may be null.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

/**
 * The native content of an in-app message in one language: a title, a body and its buttons.
 */
@NullSafe
public class InAppMessageContent implements Parcelable {

    @RequiredField
    @Json(name = "language")
    private final String language;

    @Json(name = "title")
    private final String title;

    @Json(name = "body")
    private final String body;

    @Json(name = "buttons")
    private final AppConnectButton[] buttons;

    /**
     * Read back in the order writeToParcel writes.
     */
    protected InAppMessageContent(final Parcel in) {
        // Reads follow writeToParcel's order. The buttons come last and are rebuilt through
        // AppConnectButton.CREATOR, matching how writeTypedArray wrote them.
        language = in.readString();
        title = in.readString();
        body = in.readString();
        buttons = in.createTypedArray(AppConnectButton.CREATOR);
    }

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public AppConnectButton[] getButtons() {
        return buttons;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(language);
        dest.writeString(title);
        dest.writeString(body);
        // writeTypedArray accepts a null array, and createTypedArray reads it back as null, so a
        // message without buttons survives the round trip.
        dest.writeTypedArray(buttons, flags);
    }

    public static final Creator<InAppMessageContent> CREATOR = new Creator<InAppMessageContent>() {
        @Override
        public InAppMessageContent createFromParcel(final Parcel source) {
            return new InAppMessageContent(source);
        }

        @Override
        public InAppMessageContent[] newArray(final int size) {
            return new InAppMessageContent[size];
        }
    };
}
