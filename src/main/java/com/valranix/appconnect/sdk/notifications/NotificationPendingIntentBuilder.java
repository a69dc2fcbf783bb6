/*
 * Creates the PendingIntents a posted notification carries: open, delete, and one for each button.
 * Each starts from an Intent named by its action, which populateIntent fills with the instance id,
 * notification and schedule ids, attributes, request code and the resolved action intent. These
 * are written under keys that NotificationIntentHandler reads back. createPendingIntent then
 * targets either a broadcast or, on API 31+, NotificationTrampolineActivity, with a request code
 * offset from the notification's own.
 */
package com.valranix.appconnect.sdk.notifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.network.models.AppConnectNotificationButton;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.util.AppConnectActionUtil;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.HashMap;

/*internal package*/ final class NotificationPendingIntentBuilder {

	private final BuildInfoProviderImpl buildInfo = new BuildInfoProviderImpl();
	@NonNull
	private final ApplicationContextProvider contextProvider;
	@NonNull
	private final String instanceId;
	@NonNull
	private final PushNotification notification;
	/**
	 * Package-visible so NotificationBuildTask posts under this same id; it is also written into
	 * every intent.
	 */
	final int requestCode;
	@NonNull
	private final CurrentTimeProvider timeProvider;

	/*package*/ NotificationPendingIntentBuilder(
			@NonNull final ApplicationContextProvider contextProvider,
			@NonNull final String instanceId,
			@NonNull final PushNotification notification,
			final int requestCode,
			@NonNull final CurrentTimeProvider timeProvider) {
		this.contextProvider = contextProvider;
		this.instanceId = instanceId;
		this.notification = notification;
		this.requestCode = requestCode;
		this.timeProvider = timeProvider;
	}

	/*package*/ final Intent populateIntent(Intent intent) {
		intent.setPackage(contextProvider.getContext().getPackageName());
		intent.putExtra("InternalNotificationIntentBuilder.APPCONNECT_ID", instanceId);

		final Intent actionIntent = AppConnectActionUtil
				.getInstance()
				.getNotificationActionIntent(notification.getActionType(), notification.getActionUrl());

		// The notification is attached to the action intent inside a Bundle so the launched screen
		// can read it. A null action intent is stored as is, and the handler logs it when the
		// notification is opened.
		if (actionIntent != null) {
			final Bundle extras = new Bundle();
			extras.putParcelable("AppConnectNotificationKey", notification);
			actionIntent.putExtra("AppConnectNotificationKey", extras);
		}

		intent.putExtra("AppConnectNotificationIntentKey", actionIntent);
		intent.putExtra("AppConnectNotificationOSIdKey", requestCode);
		intent.putExtra("AppConnectNotificationIdKey",
				notification.getNotificationId());
		intent.putExtra("AppConnectNotificationScheduleIdKey",
				notification.getScheduleId());
		// Attributes are copied into a new HashMap, and null becomes an empty map, so the
		// handler's HashMap cast receives a map from these intents.
		intent.putExtra("AppConnectNotificationAttributesKey",
				notification.getAttributes() == null ? new HashMap<>()
						: new HashMap<>(notification.getAttributes()));
		return intent;
	}

	/*package*/ PendingIntent createDeleteIntent() {
		// Request codes are requestCode - 1 for delete, requestCode - 2 for open, and requestCode
		// + index for buttons. For example, 100 gives open 98, delete 99 and buttons 100 and 101,
		// so one PendingIntent does not overwrite another under FLAG_UPDATE_CURRENT.
		final Intent intent = populateIntent(new Intent("appconnect.intent.notification.DELETE"));
		return createPendingIntent(intent, requestCode - 1, true);
	}

	/*package*/ PendingIntent createOpenIntent() {
		final Intent intent = populateIntent(new Intent("appconnect.intent.notification.OPEN"));
		return createPendingIntent(intent, requestCode - 2, false);
	}

	/*package*/ PendingIntent createButtonIntent(final int buttonIndex,
												 final AppConnectNotificationButton button) {
		// A NOTHING button is sent as a DELETE, so it takes the dismiss broadcast path and is
		// never wrapped in the trampoline. The button extra lets the handler still record the
		// click.
		final boolean isDismissAction =
				"NOTHING".equals(button.getAction());
		final String action = isDismissAction ?
				"appconnect.intent.notification.DELETE" :
				"appconnect.intent.notification.BUTTON_CLICK";

		final Intent intent = populateIntent(new Intent(action));
		intent.putExtra("AppConnectNotificationButtonKey", button);

		return createPendingIntent(intent, requestCode + buttonIndex, isDismissAction);
	}

	private PendingIntent createPendingIntent(
			final Intent intent,
			final int requestCode,
			final boolean isDismissBroadcast) {
		// On API 31+ every intent except a dismiss broadcast starts NotificationTrampolineActivity
		// with the real intent as an extra, because those versions block notification broadcasts
		// from starting activities.
		if (buildInfo.isAtLeastApi31() && !isDismissBroadcast) {
			final Intent activityIntent = new Intent(contextProvider.getContext(),
					NotificationTrampolineActivity.class);

			activityIntent.putExtra("46bbd30f5c51326ee12e51973350948b4bba5bd0", intent);
			// The identifier is the current time plus the request code; for example, time 5000 and
			// code 98 give "5098". It makes the activity intent differ from earlier ones, so
			// FLAG_UPDATE_CURRENT does not overwrite a previous notification's PendingIntent.
			activityIntent.setIdentifier(String.valueOf(timeProvider.getTimeInMillis() + requestCode));

			// FLAG_IMMUTABLE is added only from API 23, the first level that defines it.
			return PendingIntent.getActivity(
					contextProvider.getContext(),
					requestCode,
					activityIntent,
					buildInfo.isAtLeastApi23() ?
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
							PendingIntent.FLAG_UPDATE_CURRENT);
		} else {
			return PendingIntent.getBroadcast(
					contextProvider.getContext(),
					requestCode,
					intent,
					buildInfo.isAtLeastApi23() ?
							PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE :
							PendingIntent.FLAG_UPDATE_CURRENT);
		}
	}
}
