package com.valranix.appconnect.sdk.extensions.mobileservices.huawei;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.push.RemoteNotificationHandler;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Map;

/**
 * HMS's wrapper for {@link RemoteNotificationHandler}.
 */
public final class AppConnectHMSReceiverHelper {

  private AppConnectHMSReceiverHelper() {
    // no op
  }

  /**
   * Handles a push notification payload received from HMS, if any AppConnect instance exists.
   *
   * @param context     android application context
   * @param extraParams a map which contains push notification payload.
   * @return true if sdk has handled the push message, false otherwise.
   */
  public static boolean onMessageReceived(
      final @NonNull Context context,
      final @NonNull Map<String, String> extraParams
  ) {
    final Logger logger =
        ConnectCommonLog.getInstance();

    // With no registered AppConnect instance the payload is not processed. False tells the caller
    // the SDK did not handle the message.
    if (AppConnectInstanceRegistry.getRegistry().getAll().isEmpty()) {
      logger.error("Received push notification but no AppConnect instance found, skipping.");
      return false;
    }

    // The context argument is not used.
    return RemoteNotificationHandler.handleNotificationPayload(extraParams, HuaweiPushNotificationExtension.PUSH_PROVIDER);
  }

}
