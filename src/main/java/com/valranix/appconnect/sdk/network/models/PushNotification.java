/*
 * Holds one push notification's content and delivery data, created from a Builder, from JSON
 * through Moshi key names, or from a Parcel. Every field except attributes is final; attributes
 * can be replaced later through setAttributes. The Builder's list and map are stored by reference,
 * so an instance shares them with the builder that made it. getRequestCode derives an int by
 * passing pushId, scheduleId and a new SystemCurrentTimeProvider to NotificationIdUtil on each
 * call. writeToParcel and the Parcel constructor must handle all fifteen fields in one shared
 * order.
 */
package com.valranix.appconnect.sdk.network.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.valranix.appconnect.sdk.network.RequiredField;
import com.valranix.appconnect.sdk.util.NotificationIdUtil;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;
import com.squareup.moshi.Json;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@NullSafe
public class PushNotification implements Parcelable {

    @Json(name = "pushId")
    private final String pushId;

    @Json(name = "scheduleId")
    private final String scheduleId;

    @RequiredField
    @Json(name = "title")
    private final String title;

    @RequiredField
    @Json(name = "body")
    private final String body;

    @Json(name = "actionType")
    private final String actionType;

    @Json(name = "actionTargetUrl")
    private final String actionTargetUrl;

    @Json(name = "mediaUrl")
    private final String mediaUrl;

    @Json(name = "buttons")
    private final List<PushNotificationButton> buttons;

    @Json(name = "expTime")
    private final String expTime;

    @Json(name = "store")
    private final String store;

    @Json(name = "cid")
    private final String cid;

    @Json(name = "source")
    private final String source;

    @Json(name = "sound")
    private final String sound;

    /**
     * The only non-final field, so setAttributes can swap it after construction; the JSON key is
     * "attrs".
     */
    @Json(name = "attrs")
    private Map<String, String> attributes;

    /**
     * The JSON key is "cnrules"; the Builder and the getter call the same value conversion rules.
     */
    @Json(name = "cnrules")
    private final String cnrules;

    /**
     * Copies the builder's fields as they stand; buttons and attributes are references, so later
     * changes to the builder's list or map show in this object too. Nothing is checked here, so
     * title and body may be null if the builder was given null.
     */
    public PushNotification(final Builder builder) {

        pushId = builder.pushId;
        scheduleId = builder.scheduleId;
        title = builder.title;
        body = builder.body;
        actionType = builder.actionType;
        actionTargetUrl = builder.actionTargetUrl;
        mediaUrl = builder.mediaUrl;
        buttons = builder.buttons;
        expTime = builder.expTime;
        store = builder.store;
        cid = builder.cid;
        source = builder.source;
        sound = builder.sound;
        attributes = builder.attributes;
        cnrules = builder.conversionRules;
    }

    public String getActionType() {
        return actionType;
    }

    public String getActionUrl() {
        return actionTargetUrl;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public List<PushNotificationButton> getButtons() {
        return buttons;
    }

    public String getContentBody() {
        return body;
    }

    public String getContentTitle() {
        return title;
    }

    public String getConversionRules() {
        return cnrules;
    }

    public String getCustomerId() {
        return cid;
    }

    public String getExpirationTime() {
        return expTime;
    }

    public String getNotificationId() {
        return pushId;
    }

    public String getNotificationImageUrl() {
        return mediaUrl;
    }

    /**
     * Computed fresh on each call rather than stored, with a new time provider each time; callers
     * that need the same value twice should keep the first result.
     */
    public int getRequestCode() {
        return NotificationIdUtil.generateNotificationId(pushId,
                scheduleId,
                SystemCurrentTimeProvider.newInstance());
    }

    public String getScheduleId() {
        return scheduleId;
    }

    public String getSound() {
        return sound;
    }

    public String getSource() {
        return source;
    }

    public String getStore() {
        return store;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest,
                              final int flags) {

        // Fifteen values in a fixed order that the Parcel constructor reads back one for one; any
        // new field must go into both methods at the same position.
        dest.writeString(this.pushId);
        dest.writeString(this.scheduleId);
        dest.writeString(this.title);
        dest.writeString(this.body);
        dest.writeString(this.actionType);
        dest.writeString(this.actionTargetUrl);
        dest.writeString(this.mediaUrl);
        dest.writeTypedList(this.buttons);
        dest.writeString(this.expTime);
        dest.writeString(this.store);
        dest.writeString(this.cid);
        dest.writeString(this.source);
        dest.writeString(this.sound);
        // Written with writeMap, so it is read back into the map that the constructor creates on
        // the line before the read.
        dest.writeMap(this.attributes);
        dest.writeString(this.cnrules);
    }

    protected PushNotification(final Parcel in) {

        pushId = in.readString();
        scheduleId = in.readString();
        title = in.readString();
        body = in.readString();
        actionType = in.readString();
        actionTargetUrl = in.readString();
        mediaUrl = in.readString();
        buttons = in.createTypedArrayList(PushNotificationButton.CREATOR);
        expTime = in.readString();
        store = in.readString();
        cid = in.readString();
        source = in.readString();
        sound = in.readString();
        // The field gets a new HashMap before readMap fills it, so a restored notification always
        // has a non-null attributes map, even if the map written was null.
        attributes = new HashMap<>();
        in.readMap(this.attributes, HashMap.class.getClassLoader());
        cnrules = in.readString();
    }

    public static final Creator<PushNotification> CREATOR = new Creator<PushNotification>() {
        @Override
        public PushNotification createFromParcel(final Parcel source) {

            return new PushNotification(source);
        }

        @Override
        public PushNotification[] newArray(final int size) {

            return new PushNotification[size];
        }
    };

    /**
     * Accepts only a HashMap, narrower than the Map the Builder takes, and replaces the field by
     * reference.
     */
    public void setAttributes(final HashMap<String, String> attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {

        // Lists every field, body and cid included; buttons relies on the list's own toString and
        // so on each button's toString.
        return "PushNotification{" +
                "pushId='" + pushId + '\'' +
                ", scheduleId='" + scheduleId + '\'' +
                ", title='" + title + '\'' +
                ", body='" + body + '\'' +
                ", actionType='" + actionType + '\'' +
                ", actionTargetUrl='" + actionTargetUrl + '\'' +
                ", mediaUrl='" + mediaUrl + '\'' +
                ", buttons='" + buttons + '\'' +
                ", expTime='" + expTime + '\'' +
                ", store='" + store + '\'' +
                ", cid='" + cid + '\'' +
                ", source='" + source + '\'' +
                ", sound='" + sound + '\'' +
                ", attributes=" + attributes +
                ", cnrules='" + cnrules + '\'' +
                '}';
    }

    /**
     * Collects values for a PushNotification; title and body come through the constructor, and
     * each other field stays null until its setter is called. Each setter returns the same builder
     * for chaining, and build can be called more than once, each time making a new notification
     * that shares this builder's list and map.
     */
    public static class Builder {
        private String pushId;

        private String scheduleId;

        private String title;

        private String body;

        private String actionType;

        private String actionTargetUrl;

        private String mediaUrl;

        private List<PushNotificationButton> buttons;

        private String expTime;

        private String store;

        private String cid;

        private String source;

        private String sound;

        private Map<String, String> attributes;

        /**
         * Copied into the notification's cnrules field by the PushNotification constructor.
         */
        private String conversionRules;

        public Builder(final String title,
                       final String body) {

            this.title = title;
            this.body = body;
        }

        public PushNotification build() {

            return new PushNotification(this);
        }

        public Builder setActionTargetUrl(final String actionTargetUrl) {

            this.actionTargetUrl = actionTargetUrl;
            return this;
        }

        public Builder setActionType(final String actionType) {

            this.actionType = actionType;
            return this;
        }

        public Builder setAttributes(final Map<String, String> attributes) {

            this.attributes = attributes;
            return this;
        }

        /**
         * Overwrites the body given to the constructor; setTitle does the same for the title.
         */
        public Builder setBody(final String body) {

            this.body = body;
            return this;
        }

        public Builder setButtons(final List<PushNotificationButton> buttons) {

            this.buttons = buttons;
            return this;
        }

        public Builder setCid(final String cid) {

            this.cid = cid;
            return this;
        }

        public Builder setConversionRules(final String conversionRules) {

            this.conversionRules = conversionRules;
            return this;
        }

        public Builder setExpTime(final String expTime) {

            this.expTime = expTime;
            return this;
        }

        public Builder setMediaUrl(final String mediaUrl) {

            this.mediaUrl = mediaUrl;
            return this;
        }

        public Builder setPushId(final String pushId) {

            this.pushId = pushId;
            return this;
        }

        public Builder setScheduleId(final String scheduleId) {

            this.scheduleId = scheduleId;
            return this;
        }

        public Builder setSound(final String sound) {

            this.sound = sound;
            return this;
        }

        public Builder setSource(final String source) {

            this.source = source;
            return this;
        }

        public Builder setStore(final String store) {

            this.store = store;
            return this;
        }

        public Builder setTitle(final String title) {

            this.title = title;
            return this;
        }
    }
}
