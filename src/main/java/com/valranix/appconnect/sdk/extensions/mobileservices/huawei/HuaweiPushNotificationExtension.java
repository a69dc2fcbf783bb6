/*
 * Fetches and controls the Huawei push token for the SDK's push layer. getPushToken runs on a
 * private single-thread executor. It reads the app id from the AGConnect configuration, then asks
 * HmsInstanceId for a token. The callback runs on that worker thread, with null when there is no
 * context or the request fails. The auto-init toggles need the inherited application context and
 * report false without it.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.huawei;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.Callback;
import com.huawei.agconnect.AGConnectOptionsBuilder;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings({"PMD.AvoidCatchingGenericException", "NullAway"})
class HuaweiPushNotificationExtension extends MobileServiceExtension
    implements PushNotificationExtension {
  /**
   * Push Notification Service Provider.
   */
  static final String PUSH_PROVIDER = "HMS";

  // The token request blocks the calling thread, so it runs here. Concurrent requests from one
  // instance queue one after another.
  private final Executor executor = Executors.newSingleThreadExecutor();

  HuaweiPushNotificationExtension(final @NonNull Context context) {
    super(context);
  }

  @Override
  public String getPushProvider() {
    return PUSH_PROVIDER;
  }

  @Override
  public void getPushToken(final @NonNull Callback<String> callback) {
    executor.execute(new Runnable() {
      @Override
      public void run() {
        final Context context =
            getApplicationContext();

        if (context == null) {
          // Without a context no configuration or token can be read, so null is returned at once.
          callback.onComplete(null);
          return;
        }

        String token;

        try {
          // The configured app id becomes the first argument of the token request.
          final String pushAppId =
              new AGConnectOptionsBuilder().build(context)
                  .getString("/client/app_id");

          // This call blocks until the push service answers.
          token = HmsInstanceId
              .getInstance(context)
              .getToken(pushAppId, "HCM");
        } catch (ApiException e) {
          // An ApiException becomes a null token. Execution still reaches the single callback
          // below.
          token = null;
        }

        // Every path that reaches here calls the callback once, on the executor thread.
        callback.onComplete(token);
      }
    });
  }

  @Override
  public boolean disableAutoInit() {
    if (getApplicationContext() == null) {
      // False tells the caller the auto-init setting was left unchanged.
      return false;
    }
    HmsMessaging.getInstance(getApplicationContext()).setAutoInitEnabled(false);
    return true;
  }

  @Override
  public boolean enableAutoInit() {
    if (getApplicationContext() == null) {
      return false;
    }
    HmsMessaging.getInstance(getApplicationContext()).setAutoInitEnabled(true);
    return true;
  }
}
