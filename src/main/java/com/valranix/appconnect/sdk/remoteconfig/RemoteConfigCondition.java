/*
 * Parcelable holder for one remote config condition: a key, an operator, a type and an optional
 * list of values. Moshi fills it from JSON through the @Json names, or it is rebuilt from a
 * Parcel.
 */
package com.valranix.appconnect.sdk.remoteconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

/**
 * RemoteConfigCondition data holder.
 *
 * @hide
 */
@NullSafe
public class RemoteConfigCondition implements Parcelable {

    @RequiredField
    @Json(name = "key")
    private final String key;

    @RequiredField
    @Json(name = "operator")
    private final String operator;

    @Json(name = "values")
    private final List<String> values;

    @RequiredField
    @Json(name = "type")
    private final String type;


    public RemoteConfigCondition(final String key, final String operator, final List<String> values, final String type) {
        this.key = key;
        this.operator = operator;
        this.values = values;
        this.type = type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getKey() {
        return key;
    }

    public String getOperator() {
        return operator;
    }

    public String getType() {
        return type;
    }

    public List<String> getValues() {
        return values;
    }

    /**
     * The write order key, operator, values, type must match the read order in the Parcel
     * constructor, or fields shift into the wrong slots.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(this.key);
        dest.writeString(this.operator);
        dest.writeStringList(this.values);
        dest.writeString(this.type);
    }

    protected RemoteConfigCondition(final Parcel in) {
        this.key = in.readString();
        this.operator = in.readString();
        // A null list written by writeStringList comes back as null here, not as an empty list.
        this.values = in.createStringArrayList();
        this.type = in.readString();
    }

    public static final Creator<RemoteConfigCondition> CREATOR = new Creator<RemoteConfigCondition>() {
        @Override
        public RemoteConfigCondition createFromParcel(final Parcel source) {
            return new RemoteConfigCondition(source);
        }

        @Override
        public RemoteConfigCondition[] newArray(final int size) {
            return new RemoteConfigCondition[size];
        }
    };
}
