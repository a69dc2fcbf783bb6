/*
 * One in-app message condition: a required key and operator, plus an optional list of string
 * values. Moshi fills it from JSON, and Parcel carries it between components. writeToParcel and
 * the Parcel constructor handle key, operator and values in that order, and both sides must keep
 * that order.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public class InAppMessageCondition implements Parcelable {

    // region Fields
    @RequiredField
    @Json(name = "key")
    private String key;

    @RequiredField
    @Json(name = "operator")
    private String operator;

    /**
     * Optional in JSON, unlike key and operator, which are marked required.
     */
    @Json(name = "values")
    private List<String> values;
    // endregion Fields

    // region Ctors
    private InAppMessageCondition() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<InAppMessageCondition> CREATOR = new Creator<InAppMessageCondition>() {
        @Override
        public InAppMessageCondition createFromParcel(Parcel in) {
            return new InAppMessageCondition(in);
        }

        @Override
        public InAppMessageCondition[] newArray(int size) {
            return new InAppMessageCondition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public String getKey() {
        return key;
    }

    public String getOperator() {
        return operator;
    }

    public List<String> getValues() {
        return values;
    }
    // endregion Getters

    // region Members
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.key);
        dest.writeString(this.operator);
        // A null list is written so that createStringArrayList returns null again. A non-null list
        // comes back as an ArrayList.
        dest.writeStringList(this.values);
    }

    protected InAppMessageCondition(Parcel in) {
        this.key = in.readString();
        this.operator = in.readString();
        // Third read, matching the third write in writeToParcel.
        this.values = in.createStringArrayList();
    }
    // endregion Members
}
