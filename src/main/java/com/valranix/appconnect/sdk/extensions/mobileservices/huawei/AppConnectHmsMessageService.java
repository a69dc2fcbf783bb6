/*
 * Receives Huawei push callbacks for this app. Each message's data map goes to the HMS receiver
 * helper, and each new token is set on every registered AppConnect instance.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.huawei;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.Collection;

/**
 * Listens push notification messages and push token refresh events.
 */
public final class AppConnectHmsMessageService extends HmsMessageService {

  @Override
  public void onMessageReceived(final @NonNull RemoteMessage message) {
    super.onMessageReceived(message);

    // The helper returns false without handling when no AppConnect instance exists. That result is
    // ignored here.
    AppConnectHMSReceiverHelper.onMessageReceived(
        this,
        message.getDataOfMap()
    );
  }

  @Override
  public void onNewToken(final @NonNull String token) {
    super.onNewToken(token);

    final Collection<AppConnect> appConnects =
        AppConnectInstanceRegistry.getRegistry().getAll();

    // The token is not stored, so an empty registry means it reaches no instance.
    for (final AppConnect appConnect : appConnects) {
      appConnect.setPushToken(token);
    }
  }

}
