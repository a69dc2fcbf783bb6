/*
 * Holds one in-app message trigger, filled from JSON by Moshi under the keys given in the Json
 * annotations and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor must keep the same five fields in the same order. The private no-arg constructor is
 * the one Moshi's reflective adapter can use, so field initializers such as the displayFrequency
 * default run before any JSON values are assigned.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public final class InAppMessageTrigger implements Parcelable {
    @RequiredField
    @Json(name = "eventName")
    private String eventName;

    @Json(name = "delay")
    private int delay;

    @Json(name = "displayFrequency")
    private String displayFrequency = "EVERY_TIME";

    @Json(name = "attributeConditions")
    private List<InAppMessageCondition> attributeConditions;

    @Json(name = "deviceConditions")
    private List<InAppMessageCondition> deviceConditions;

    @SuppressWarnings("unused")
    private InAppMessageTrigger() {
    }

    public List<InAppMessageCondition> getAttributeConditions() {
        return attributeConditions;
    }

    public int getDelay() {
        return delay;
    }

    public List<InAppMessageCondition> getDeviceConditions() {
        return deviceConditions;
    }

    public String getDisplayFrequency() {
        return displayFrequency;
    }

    public String getEventName() {
        return eventName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest,
                              final int flags) {

        // Write order here must match the read order in the Parcel constructor exactly; inserting
        // or swapping a field without changing both shifts every later value.
        dest.writeString(this.eventName);
        dest.writeInt(this.delay);
        dest.writeString(this.displayFrequency);
        dest.writeTypedList(this.attributeConditions);
        dest.writeTypedList(this.deviceConditions);
    }

    protected InAppMessageTrigger(final Parcel in) {

        eventName = in.readString();
        delay = in.readInt();
        displayFrequency = in.readString();
        // A list written as null comes back as null, not as an empty list, so callers still need
        // null checks on both condition lists.
        attributeConditions = in.createTypedArrayList(InAppMessageCondition.CREATOR);
        deviceConditions = in.createTypedArrayList(InAppMessageCondition.CREATOR);
    }

    public static final Creator<InAppMessageTrigger> CREATOR = new Creator<InAppMessageTrigger>() {
        @Override
        public InAppMessageTrigger createFromParcel(final Parcel source) {

            return new InAppMessageTrigger(source);
        }

        @Override
        public InAppMessageTrigger[] newArray(final int size) {

            return new InAppMessageTrigger[size];
        }
    };
}
