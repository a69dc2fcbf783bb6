/*
 * Receives Firebase Cloud Messaging callbacks for this app. The data map of each incoming message
 * goes to RemoteNotificationHandler, tagged with the FCM provider name. Each refreshed token is
 * set on every AppConnect currently in the registry.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.google;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.push.RemoteNotificationHandler;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Collection;

/**
 * Listens push notification messages and push token refresh events.
 */
public final class AppConnectFCMListenerService extends FirebaseMessagingService {

  @Override
  public void onMessageReceived(final @NonNull RemoteMessage message) {
    super.onMessageReceived(message);

    // The handler's boolean result is not used here, so this service takes no further action
    // either way.
    RemoteNotificationHandler.handleNotificationPayload(
        message.getData(),
        GooglePushNotificationExtension.PUSH_PROVIDER
    );
  }

  @Override
  public void onNewToken(final @NonNull String token) {
    super.onNewToken(token);

    final Collection<AppConnect> appConnects =
        AppConnectInstanceRegistry.getRegistry().getAll();

    // With an empty registry the token is set nowhere, because this service does not keep it.
    for (final AppConnect appConnect : appConnects) {
      appConnect.setPushToken(token);
    }
  }
}
