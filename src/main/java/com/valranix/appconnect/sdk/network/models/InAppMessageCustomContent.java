/*
 * Custom content for an in-app message in one language: a content URL, a location, a display
 * duration and a horizontal location. Language, URL and location are marked required. Moshi fills
 * it through the private constructor. The Parcel constructor reads the five fields in the order
 * writeToParcel writes them: string, string, string, int, string.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

@NullSafe
public final class InAppMessageCustomContent implements Parcelable {

    // region Fields
    @RequiredField
    @Json(name = "language")
    private String language;

    @RequiredField
    @Json(name = "url")
    private String url;

    @RequiredField
    @Json(name = "location")
    private String location;

    /**
     * A primitive int, so it holds 0 when not set.
     */
    @Json(name = "displayDuration")
    private int displayDuration;

    @Json(name = "horizontalLocation")
    private String horizontalLocation;
    // endregion Fields

    // region Ctors
    private InAppMessageCustomContent() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<InAppMessageCustomContent> CREATOR = new Creator<InAppMessageCustomContent>() {
        @Override
        public InAppMessageCustomContent createFromParcel(Parcel in) {
            return new InAppMessageCustomContent(in);
        }

        @Override
        public InAppMessageCustomContent[] newArray(int size) {
            return new InAppMessageCustomContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public int getDisplayDuration() {
        return displayDuration;
    }

    public String getHorizontalLocation() {
        return horizontalLocation;
    }

    public String getLanguage() {
        return language;
    }

    public String getLocation() {
        return location;
    }

    public String getUrl() {
        return url;
    }
    // endregion Getters

    // region Members
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.language);
        dest.writeString(this.url);
        dest.writeString(this.location);
        // The only int in the sequence. Moving it on one side only would make the reader take
        // string data as an int.
        dest.writeInt(this.displayDuration);
        dest.writeString(this.horizontalLocation);
    }

    /**
     * Mirrors writeToParcel field for field, including the writeInt and readInt pair for
     * displayDuration.
     */
    protected InAppMessageCustomContent(Parcel in) {
        this.language = in.readString();
        this.url = in.readString();
        this.location = in.readString();
        this.displayDuration = in.readInt();
        this.horizontalLocation = in.readString();
    }
    // endregion Members
}
