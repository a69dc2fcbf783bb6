package com.valranix.appconnect.sdk.extensions.mobileservices.google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.push.RemoteNotificationHandler;

import java.util.Map;

/**
 * FCM's wrapper for {@link RemoteNotificationHandler}.
 */
public final class AppConnectFCMReceiverHelper {

  private AppConnectFCMReceiverHelper() {
    // no op
  }

  /**
   * Handles a push notification payload received from FCM.
   *
   * @param context     android application context
   * @param extraParams a map which contains push notification payload.
   * @return true if sdk has handled the push message, false otherwise.
   */
  public static boolean onMessageReceived(
      final @NonNull Context context,
      final @NonNull Map<String, String> extraParams
  ) {
    // The context argument is unused. The literal "FCM" must stay equal to
    // GooglePushNotificationExtension.PUSH_PROVIDER so both FCM entry points tag payloads the same
    // way.
    return RemoteNotificationHandler.handleNotificationPayload(extraParams, "FCM");
  }

}
