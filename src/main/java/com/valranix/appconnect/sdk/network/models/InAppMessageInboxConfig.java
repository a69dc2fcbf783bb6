/*
 * Inbox storage settings for an in-app message: a store flag and an expiry time string under the
 * JSON keys "store" and "expTime". Moshi fills it, and Parcel carries it with the flag as one byte
 * followed by the string. It has the same shape and parcel layout as GeofenceInboxConfig but is a
 * separate type.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

@NullSafe
public class InAppMessageInboxConfig implements Parcelable {

    // region Fields
    @Json(name = "store")
    private boolean store;

    @Json(name = "expTime")
    private String expirationTime;
    // endregion Fields

    // region Ctors
    private InAppMessageInboxConfig() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<InAppMessageInboxConfig> CREATOR = new Creator<InAppMessageInboxConfig>() {
        @Override
        public InAppMessageInboxConfig createFromParcel(Parcel in) {
            return new InAppMessageInboxConfig(in);
        }

        @Override
        public InAppMessageInboxConfig[] newArray(int size) {
            return new InAppMessageInboxConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public String getExpirationTime() {
        return expirationTime;
    }

    public boolean isStore() {
        return store;
    }
    // endregion Getters

    // region Members
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for true and 0 for false. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.store ? 1 : 0));
        dest.writeString(this.expirationTime);
    }

    protected InAppMessageInboxConfig(Parcel in) {
        // Reads the flag before the string, matching the write order.
        this.store = in.readByte() != 0;
        this.expirationTime = in.readString();
    }
    // endregion Members
}
