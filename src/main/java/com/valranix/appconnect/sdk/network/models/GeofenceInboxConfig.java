/*
 * Inbox storage settings for a geofence notification: a store flag and an expiry time kept as a
 * string. Moshi fills it from the "store" and "expTime" keys, and Parcel carries it between
 * components. writeToParcel and the Parcel constructor must handle the two fields in the same
 * order.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

@NullSafe
public final class GeofenceInboxConfig implements Parcelable {

    // region Fields
    @Json(name = "store")
    private boolean store;

    @Json(name = "expTime")
    private String expirationTime;
    // endregion Fields

    // region Ctors
    private GeofenceInboxConfig() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<GeofenceInboxConfig> CREATOR = new Creator<GeofenceInboxConfig>() {
        @Override
        public GeofenceInboxConfig createFromParcel(Parcel in) {
            return new GeofenceInboxConfig(in);
        }

        @Override
        public GeofenceInboxConfig[] newArray(int size) {
            return new GeofenceInboxConfig[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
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


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is written as one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte((byte) (this.store ? 1 : 0));
        dest.writeString(this.expirationTime);
    }

    protected GeofenceInboxConfig(Parcel in) {
        // Reads store first and then expirationTime, exactly as writeToParcel wrote them.
        this.store = in.readByte() != 0;
        this.expirationTime = in.readString();
    }
}
