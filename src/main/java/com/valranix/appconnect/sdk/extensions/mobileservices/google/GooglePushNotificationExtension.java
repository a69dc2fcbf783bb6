/*
 * Fetches and controls the Firebase Cloud Messaging token for the SDK's push layer. getPushToken
 * asks FirebaseMessaging for the token asynchronously. One listener delivers the result on
 * success, and two others deliver null on failure or cancellation. The complete and failure
 * listeners run on a private single-thread executor, so the caller's callback runs off the calling
 * thread. Auto-init toggles go straight to FirebaseMessaging and always report true.
 */
package com.valranix.appconnect.sdk.extensions.mobileservices.google;

import android.content.Context;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.mobileservices.protocol.MobileServiceExtension;
import com.valranix.appconnect.sdk.mobileservices.protocol.PushNotificationExtension;
import com.valranix.appconnect.sdk.util.Callback;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

@SuppressWarnings({"NullAway", "PMD.AvoidCatchingGenericException"})
class GooglePushNotificationExtension extends MobileServiceExtension
    implements PushNotificationExtension {
  /**
   * Push Notification Service Provider.
   */
  static final String PUSH_PROVIDER = "FCM";

  // Each extension instance owns its own worker, and the protocol class creates a new instance on
  // every request. Listener work for one instance runs serially in submission order.
  private final Executor executor = Executors.newSingleThreadExecutor();

  GooglePushNotificationExtension(final @NonNull Context context) {
    super(context);
  }

  @Override
  public String getPushProvider() {
    // The same value tags messages that the FCM listener service passes to
    // RemoteNotificationHandler.
    return PUSH_PROVIDER;
  }

  @Override
  public void getPushToken(final @NonNull Callback<String> callback) {
    try {
      // A failed task reaches both the complete listener and the failure listener, so the complete
      // listener reports only a successful task. The cancel listener has no executor and runs on
      // the main thread.
      FirebaseMessaging.getInstance().getToken()
          .addOnCompleteListener(executor, task -> handleTokenResult(callback, task))
          .addOnFailureListener(executor, exception -> handleTokenError(callback, exception))
          .addOnCanceledListener(() -> handleTokenCanceled(callback));
    } catch (Exception e) {
      // An exception thrown while getting the Firebase instance or attaching listeners still
      // completes the callback with null, so the caller is not left waiting.
      callback.onComplete(null);
    }
  }

  @Override
  public boolean disableAutoInit() {
    FirebaseMessaging.getInstance().setAutoInitEnabled(false);
    // No context is needed here, so unlike the HMS extension this never reports false.
    return true;
  }

  @Override
  public boolean enableAutoInit() {
    FirebaseMessaging.getInstance().setAutoInitEnabled(true);
    return true;
  }

  private static void handleTokenResult(
      final @NonNull Callback<String> callback,
      final @NonNull Task<String> task
  ) {
    // A failed or cancelled task is reported by the failure or cancel listener.
    if (!task.isSuccessful()) {
      return;
    }
    try {
      // getResult on a successful task yields the token string.
      callback.onComplete(task.getResult());
    } catch (IllegalStateException | RuntimeExecutionException e) {
      // getResult throws these if the task holds no usable result. Catching them keeps the
      // exception from escaping on the executor thread and turns the outcome into a null token.
      callback.onComplete(null);
    }
  }

  private static void handleTokenError(
      final @NonNull Callback<String> callback,
      final @NonNull Exception e
  ) {
    // The exception is dropped, so callers see the same null as for a cancellation.
    callback.onComplete(null);
  }

  private static void handleTokenCanceled(final @NonNull Callback<String> callback) {
    callback.onComplete(null);
  }
}
