/*
 * Schedule for an in-app message, holding only an end date kept as a string under the JSON key
 * "end". Moshi fills it, and Parcel carries its single field.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

@NullSafe
public final class InAppMessageSchedule implements Parcelable {

    // region Fields
    @Json(name = "end")
    private String endDate;
    // endregion Fields

    // region Ctors
    private InAppMessageSchedule() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<InAppMessageSchedule> CREATOR = new Creator<InAppMessageSchedule>() {
        @Override
        public InAppMessageSchedule createFromParcel(Parcel in) {
            return new InAppMessageSchedule(in);
        }

        @Override
        public InAppMessageSchedule[] newArray(int size) {
            return new InAppMessageSchedule[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public String getEndDate() {
        // Returned as the raw string from JSON, unparsed.
        return endDate;
    }
    // endregion Getters

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A single string is the whole parcel layout, so the reader only reads one string back.
        dest.writeString(this.endDate);
    }

    protected InAppMessageSchedule(Parcel in) {
        this.endDate = in.readString();
    }
}
