/*
 * Geofence push payload: a push id, a schedule id, a nested PushMessage, a sound, conversion rules
 * and an inbox config. The content getters (title, body, image, buttons, action, attributes) all
 * delegate to message. message starts as PushMessage.EMPTY when Moshi uses the no-argument
 * constructor. The object crosses component boundaries as a Parcelable, and getRequestCode derives
 * a notification id from both ids and a time provider.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.goal.GoalPayloadItem;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.util.NotificationIdUtil;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;
import com.squareup.moshi.Json;

import java.util.List;
import java.util.Map;

@NullSafe
public class GeofenceNotification implements Parcelable {

    // region Fields
    @Json(name = "pushId")
    private String pushId;

    @Json(name = "scheduleId")
    private String scheduleId;

    /**
     * Starts as PushMessage.EMPTY, so the delegating getters have an object to call even before
     * JSON fills it.
     */
    @RequiredField
    @Json(name = "message")
    private PushMessage message = PushMessage.EMPTY;

    @Json(name = "sound")
    private String sound;

    /**
     * JSON key "cnrules", exposed through getConversionRules.
     */
    @Json(name = "cnrules")
    private List<GoalPayloadItem> cnrules;

    @Json(name = "inboxConf")
    private GeofenceInboxConfig inboxConfig;
    // endregion Fields

    // region Ctors
    private GeofenceNotification() {
    }
    // endregion Ctors

    // region Parcelable
    public static final Creator<GeofenceNotification> CREATOR = new Creator<GeofenceNotification>() {
        @Override
        public GeofenceNotification createFromParcel(final Parcel in) {
            return new GeofenceNotification(in);
        }

        @Override
        public GeofenceNotification[] newArray(final int size) {
            return new GeofenceNotification[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    // endregion Parcelable

    // region Getters
    public String getActionType() {
        return message.getActionType();
    }

    public String getActionUrl() {
        return message.getActionTargetUrl();
    }

    /**
     * Attributes are the message's parameters map.
     */
    public Map<String, String> getAttributes() {
        return message.getParameters();
    }

    public List<GeofenceNotificationButtonContent> getButtons() {
        return message.getButtons();
    }

    public String getContentBody() {
        return message.getText();
    }

    public String getContentTitle() {
        return message.getTitle();
    }

    public List<GoalPayloadItem> getConversionRules() {
        return cnrules;
    }

    public GeofenceInboxConfig getInboxConfig() {
        return this.inboxConfig;
    }

    /**
     * The notification id is the pushId value, not a separately stored id.
     */
    public String getNotificationId() {
        return pushId;
    }

    public String getNotificationImageUrl() {
        return message.getImageUrl();
    }

    public int getRequestCode() {
        // Computed on every call from pushId and scheduleId, with a new time provider instance
        // passed each time.
        return NotificationIdUtil.generateNotificationId(
                pushId,
                scheduleId,
                SystemCurrentTimeProvider.newInstance());
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getSound() {
        return sound;
    }
    // endregion Getters

    // region Members
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // The order here must match the Parcel constructor: pushId, scheduleId, message, sound,
        // inboxConfig, cnrules.
        dest.writeString(pushId);
        dest.writeString(scheduleId);
        // writeParcelable records the class, so the reader must pass PushMessage's class loader to
        // rebuild it.
        dest.writeParcelable(message, flags);
        dest.writeString(sound);
        dest.writeParcelable(this.inboxConfig, flags);
        // A null list round-trips as null, because createTypedArrayList returns null for it. A
        // non-null list comes back as an ArrayList.
        dest.writeTypedList(cnrules);
    }

    protected GeofenceNotification(final Parcel in) {
        pushId = in.readString();
        scheduleId = in.readString();
        message = in.readParcelable(PushMessage.class.getClassLoader());
        sound = in.readString();
        this.inboxConfig = in.readParcelable(GeofenceInboxConfig.class.getClassLoader());
        // Uses GoalPayloadItem.CREATOR to rebuild each element.
        cnrules = in.createTypedArrayList(GoalPayloadItem.CREATOR);
    }
    // endregion Members
}
