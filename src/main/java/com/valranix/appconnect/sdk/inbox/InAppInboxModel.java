package com.valranix.appconnect.sdk.inbox;

import android.os.Parcel;
import android.os.Parcelable;

import com.valranix.appconnect.sdk.network.models.InAppMessageContent;
import com.squareup.moshi.Json;

/**
 * This is internal implementation model for in-app messages. The inbox data will be saved to db as
 * this model with NativeContent.
 */
public final class InAppInboxModel implements Parcelable {

   /**
    * Parcelable requires CREATOR. Unparceling goes through the Parcel constructor below.
    */
   public static final Creator<InAppInboxModel> CREATOR = new Creator<InAppInboxModel>() {
      @Override
      public final InAppInboxModel createFromParcel(Parcel parcel) {
         return new InAppInboxModel(parcel);
      }

      @Override
      public final InAppInboxModel[] newArray(int size) {
         return new InAppInboxModel[size];
      }
   };
   /**
    * These names are the serialized keys of the stored model, so changing them changes the stored
    * format.
    */
   @Json(name = "content")
   private final InAppMessageContent content;
   @Json(name = "inAppMessageId")
   private final String inAppMessageId;
   @Json(name = "eventName")
   private final String eventName;

   /**
    * Creates a new InAppInboxModel
    *
    * @param inAppMessageId id of the incoming message
    * @param content        NativeContent object of the incoming message
    * @param eventName      name of the triggered event
    */
   InAppInboxModel(String inAppMessageId, InAppMessageContent content, String eventName) {
      this.inAppMessageId = inAppMessageId;
      this.content = content;
      this.eventName = eventName;
   }

   /**
    * @return description of any kind of special objects in this Parcel's marshaled representation
    */
   @Override
   public int describeContents() {
      // No special objects such as file descriptors are flagged.
      return 0;
   }

   /**
    * @return content of the message
    */
   public InAppMessageContent getContent() {
      return content;
   }

   /**
    * @return eventName of the message
    */
   public String getEventName() {
      return eventName;
   }

   /**
    * @return in-app message id
    */
   public String getInAppMessageId() {
      return inAppMessageId;
   }

   /**
    * Flatten this object in to a Parcel
    *
    * @param dest  The Parcel in which the object should be written
    * @param flags Additional flags about how the object should be written
    */
   @Override
   public void writeToParcel(Parcel dest, int flags) {
      // The write order must match the read order in the Parcel constructor: id, content, event
      // name.
      dest.writeString(inAppMessageId);
      dest.writeParcelable(content, flags);
      dest.writeString(eventName);
   }

   protected InAppInboxModel(Parcel in) {
      inAppMessageId = in.readString();
      // The class loader of InAppMessageContent is passed so the nested Parcelable can be
      // instantiated.
      content = in.readParcelable(InAppMessageContent.class.getClassLoader());
      eventName = in.readString();
   }
}
