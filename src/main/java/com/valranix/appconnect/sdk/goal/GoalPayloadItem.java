/*
 * Holds one conversion rule, read from JSON by the Moshi field names. It can be passed between
 * Android components as a Parcelable, and the Parcel constructor restores the same three fields
 * that writeToParcel writes. The private no-arg constructor is only called reflectively, which is
 * why it is marked unused.
 */
package com.valranix.appconnect.sdk.goal;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A conversion rule of a push or in-app message: the goal is achieved when the conversion event
 * is collected within the given number of seconds after the message was opened or read.
 */
public final class GoalPayloadItem implements Parcelable {

    /**
     * Copied into each stored rule's payload under goalId.
     */
    @Json(name = "goalId")
    private String goalId;

    /**
     * Name of the event that achieves the goal. An empty value makes the goal client drop the rule
     * when storing.
     */
    @Json(name = "conversionEvent")
    private String conversionEvent;

    /**
     * Seconds after the open or read in which the conversion counts; null never expires.
     */
    @Json(name = "expireInSeconds")
    private Long expireInSeconds;

    @SuppressWarnings("unused")
    private GoalPayloadItem() {
    }

    /**
     * Required by Parcelable. Both methods delegate to the Parcel constructor and a plain array.
     */
    public static final Creator<GoalPayloadItem> CREATOR = new Creator<GoalPayloadItem>() {
        @Override
        public GoalPayloadItem createFromParcel(final Parcel in) {
            return new GoalPayloadItem(in);
        }

        @Override
        public GoalPayloadItem[] newArray(final int size) {
            return new GoalPayloadItem[size];
        }
    };

    public String getGoalId() {
        return goalId;
    }

    public String getConversionEvent() {
        return conversionEvent;
    }

    public Long getExpireInSeconds() {
        return expireInSeconds;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The Parcel constructor reads in this order; writeValue keeps a null as null.
        dest.writeString(goalId);
        dest.writeString(conversionEvent);
        dest.writeValue(expireInSeconds);
    }

    private GoalPayloadItem(final Parcel in) {
        goalId = in.readString();
        conversionEvent = in.readString();
        // readValue gives back null for a null written by writeValue, so a rule that never expires
        // still never expires after a round trip.
        expireInSeconds = (Long) in.readValue(Long.class.getClassLoader());
    }
}
