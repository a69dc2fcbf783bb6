/*
 * One in-app message definition from the server. It holds an id, a default language, triggers,
 * display contents, custom contents, a schedule, an inbox config, conversion rules and a flag for
 * messages handled outside the SDK. Moshi fills it through the private constructor, and Parcel
 * carries it between components. writeToParcel and the Parcel constructor walk the same nine
 * fields in the same order. The arrays go through writeTypedArray and createTypedArray using each
 * element type's CREATOR.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.goal.GoalPayloadItem;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.squareup.moshi.Json;

@NullSafe
public final class InAppMessage implements Parcelable {

    // region Fields
    @RequiredField
    @Json(name = "inappMessageId")
    private String inappMessageId;

    @RequiredField
    @Json(name = "defaultLanguage")
    private String defaultLanguage;

    /**
     * A primitive, so it is false when not set.
     */
    @Json(name = "handledOutsideSDK")
    private boolean handledOutsideSDK;

    @RequiredField
    @Json(name = "triggers")
    private InAppMessageTrigger[] triggers;

    @Json(name = "contents")
    private InAppMessageContent[] contents;

    @Json(name = "customContents")
    private InAppMessageCustomContent[] customContents;

    @Json(name = "schedule")
    private InAppMessageSchedule schedule;

    @Json(name = "inboxConfig")
    private InAppMessageInboxConfig inboxConfig;

    /**
     * JSON key "cnrules", exposed as getConversionRules.
     */
    @Json(name = "cnrules")
    private GoalPayloadItem[] conversionRules;
    // endregion Fields

    // region Ctors
    private InAppMessage() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<InAppMessage> CREATOR = new Creator<InAppMessage>() {
        @Override
        public InAppMessage createFromParcel(Parcel in) {
            return new InAppMessage(in);
        }

        @Override
        public InAppMessage[] newArray(int size) {
            return new InAppMessage[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public InAppMessageContent[] getContents() {
        return contents;
    }

    public GoalPayloadItem[] getConversionRules() {
        return conversionRules;
    }

    public InAppMessageCustomContent[] getCustomContents() {
        return customContents;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public String getInappMessageId() {
        return inappMessageId;
    }

    public InAppMessageInboxConfig getInboxConfig() {
        return inboxConfig;
    }

    public InAppMessageSchedule getSchedule() {
        return schedule;
    }

    public InAppMessageTrigger[] getTriggers() {
        return triggers;
    }

    public boolean isHandledOutsideSDK() { return handledOutsideSDK; }
    // endregion Getters

    // region Members
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.inappMessageId);
        dest.writeString(this.defaultLanguage);
        // The flag is one byte, 1 or 0. The reader treats any nonzero byte as true.
        dest.writeByte(this.handledOutsideSDK ? (byte) 1 : (byte) 0);
        // Each element writes itself through its own writeToParcel. A null array is written as a
        // marker that createTypedArray turns back into null.
        dest.writeTypedArray(this.triggers, flags);
        dest.writeTypedArray(this.contents, flags);
        dest.writeTypedArray(this.customContents, flags);
        // Class-tagged, so the reader supplies the matching class loader.
        dest.writeParcelable(this.schedule, flags);
        dest.writeParcelable(this.inboxConfig, flags);
        dest.writeTypedArray(this.conversionRules, flags);
    }

    /**
     * Reads in exactly the writing order. Adding a field to only one side would shift every later
     * read onto the wrong data.
     */
    protected InAppMessage(Parcel in) {
        this.inappMessageId = in.readString();
        this.defaultLanguage = in.readString();
        this.handledOutsideSDK = in.readByte() != 0;
        this.triggers = in.createTypedArray(InAppMessageTrigger.CREATOR);
        this.contents = in.createTypedArray(InAppMessageContent.CREATOR);
        this.customContents = in.createTypedArray(InAppMessageCustomContent.CREATOR);
        this.schedule = in.readParcelable(InAppMessageSchedule.class.getClassLoader());
        this.inboxConfig = in.readParcelable(InAppMessageInboxConfig.class.getClassLoader());
        this.conversionRules = in.createTypedArray(GoalPayloadItem.CREATOR);
    }
    // endregion Members
}
