package com.valranix.appconnect.sdk.inbox;

import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.squareup.moshi.Json;

/**
 * A wrapper class holds push and in-app model subsets.
 */
public class InboxPayloadWrapper {

  /**
   * Each constructor sets only one of the two fields and leaves the other null. Callers tell push
   * records from in-app records by which getter is non-null.
   */
  @Json(name = "pushNotification")
  private PushNotification pushNotification;

  @Json(name = "inAppMessage")
  private InAppInboxModel inAppMessage;

  /**
   * Constructor with pushNotification field.
   */
  InboxPayloadWrapper(PushNotification pushNotification) {
    this.pushNotification = pushNotification;
  }

  /**
   * Constructor with inAppMessage field.
   */
  InboxPayloadWrapper(InAppInboxModel inAppMessage) {
    this.inAppMessage = inAppMessage;
  }

  /**
   * Holds InappMessage data for in-app message inbox records.
   */
  public InAppInboxModel getInAppMessage() {
    return inAppMessage;
  }

  /**
   * Holds {@link PushNotification} data for push message inbox records.
   */
  public PushNotification getPushNotification() {
    return pushNotification;
  }
}
