package com.valranix.appconnect.sdk.actionbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

/**
 * Parcelable inbox settings for an action based message. Parceling keeps only store and
 * expirationTime, in that fixed order.
 */
@NullSafe
public class ActionBasedMessageInboxConfig implements Parcelable {

    /**
     * Expiration time of the action based message.
     */
    @Json(name = "expTime")
    private String expirationTime;

    /**
     * Boolean value to specify if the message is stored.
     */
    @Json(name = "store")
    private boolean store;

    public static final Creator<ActionBasedMessageInboxConfig> CREATOR = new Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new ActionBasedMessageInboxConfig(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            // Clamps negative sizes to 0 so that array creation cannot throw.
            return new ActionBasedMessageInboxConfig[Math.max(size, 0)];
        }
    };

    //Default constructor
    private ActionBasedMessageInboxConfig() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns the expiration time of an action based message.
     */
    public String getExpirationTime() {
        return expirationTime;
    }

    /**
     * Returns whether the action based message should be stored in the inbox.
     */
    public boolean isStore() {
        return store;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor: store as a 1/0
        // byte, then expirationTime.
        dest.writeByte((byte) (store ? 1 : 0));
        dest.writeString(expirationTime);
    }

    protected ActionBasedMessageInboxConfig(Parcel in) {
        // Any nonzero byte reads back as true.
        this.store = in.readByte() != 0;
        this.expirationTime = in.readString();
    }
}
