/*
 * Turns a notification PendingIntent that comes back to the app into the matching AppConnect
 * behaviour. fromIntent reads the extras written by NotificationPendingIntentBuilder into a
 * NotificationActionPayload and looks up the owning instance in the registry. It wraps both, with
 * a logger, in NotificationComponents, and returns null when either the instance id or the
 * instance is missing. handleIntent then records whether the notification id qualifies for the
 * in-app-message-from-push feature, cancels the posted notification, and dispatches on the intent
 * action to the open, button-click or dismiss path. Button clicks, and dismisses that carry a
 * button, go through performButtonAction, which records the click and then carries out the
 * button's action type.
 */
package com.valranix.appconnect.sdk.notifications;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.state.ApplicationStateTracker;
import com.valranix.appconnect.sdk.network.models.AppConnectNotificationButton;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.ActivityLauncher;
import com.valranix.appconnect.sdk.util.AppConnectActionUtil;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.HashMap;

/**
 * Processes the given notification intent for the given AppConnect instance.
 */
final class NotificationIntentHandler {
	/**
	 * Holds the payload, the instance's services and the logger for a single intent; each handler
	 * serves one intent.
	 */
	private final NotificationComponents actionContext;

	NotificationIntentHandler(@NonNull final NotificationComponents actionContext) {
		this.actionContext = actionContext;
	}

	@Nullable
	static NotificationIntentHandler fromIntent(
			@NonNull final ApplicationContextProvider contextProvider,
			@NonNull final Intent intent
	) {
		// The button model read below is an SDK Parcelable; setting this class loader lets the
		// extras bundle rebuild it.
		intent.setExtrasClassLoader(NotificationIntentHandler.class.getClassLoader());

		// The keys must match those written by populateIntent and createButtonIntent. A missing
		// int reads as -1 and a missing object as null, and the button extra exists only on button
		// intents.
		final NotificationActionPayload actionPayload = new NotificationActionPayload(
				intent.getStringExtra("InternalNotificationIntentBuilder.APPCONNECT_ID"),
				intent.getStringExtra("AppConnectNotificationIdKey"),
				intent.getStringExtra("AppConnectNotificationScheduleIdKey"),
				intent.getParcelableExtra("AppConnectNotificationButtonKey"),
				intent.getIntExtra("AppConnectNotificationOSIdKey", -1),
				intent.getParcelableExtra("AppConnectNotificationIntentKey"),
				(HashMap) intent.getSerializableExtra("AppConnectNotificationAttributesKey"),
				intent.getAction()
		);

		// Used as the instance id. An empty value, or one not in the registry, returns null, so
		// callers must check the result before calling handleIntent.
		final String instanceId = actionPayload.getMessageId();

		if (TextUtils.isEmpty(instanceId)) {
			final Logger logger = new ConnectTaggedLog(ConnectCommonLog.getInstance(),
					"NotificationIntentHandler");
			logger.error("Received intent without instanceId, skipping. Intent was " + intent);
			return null;
		}

		final AppConnect instance = AppConnectInstanceRegistry.getRegistry().get(instanceId);

		if (instance == null) {
			final Logger logger = new ConnectTaggedLog(ConnectCommonLog.getInstance(),
					"NotificationIntentHandler");
			logger.error("Could not find AppConnect instance with the given instanceId: "
					+ instanceId + " Skipping.");
			return null;
		}

		final Logger logger = new ConnectTaggedLog(instance.getLogger(),
				"NotificationIntentHandler");

		final NotificationComponents context = new NotificationComponents(
				instance,
				contextProvider,
				actionPayload,
				logger);

		return new NotificationIntentHandler(context);
	}

	/**
	 * Called for BUTTON_CLICK, and for DELETE intents that carry a button, which
	 * createButtonIntent produces for NOTHING buttons. The click is recorded with both the event
	 * collector and the push client before the action runs, so it counts even when the action does
	 * nothing or fails.
	 */
	private void performButtonAction() {
		final NotificationActionPayload payload = actionContext.getActionPayload();

		final String notificationId = payload.getNotificationId();
		final String scheduleId = payload.getScheduleId();
		final AppConnectNotificationButton button = payload.getButton();

		// A null button returns here without recording a click.
		if (button == null) {
			actionContext.getLogger().error("Notification button clicked but it is null in notification intent model", payload);
			return;
		}

		final String buttonId = button.getButtonId();

		actionContext.getLogger().debug(
				"Notification button has been clicked",
				String.format("[notificationId=%s] [buttonId=%s]", notificationId, buttonId));

		actionContext
				.getNotificationReceiverEventCollector()
				.collectButtonClickEvent(buttonId);

		actionContext
				.getPushClient()
				.notifyPushMessageButtonClick(notificationId, scheduleId, buttonId);

		final String actionType = button.getAction();
		final String actionURI = button.getActionURI();
		final NotificationActionPayload extra = actionContext.getActionPayload();

		actionContext.getLogger().verbose("Performing notification button action. Action type", actionType);

		// Unknown or missing action types do nothing beyond the recorded click.
		switch (actionType == null ? "" : actionType) {
			case "NOTHING":
				break;
			// URL and deep-link actions share one path: the URI is wrapped in a view intent and
			// launched. An empty URI does nothing, and a launch failure is logged rather than
			// rethrown.
			case "GO_TO_URL":
			case "GO_TO_DEEPLINK":
				if (!TextUtils.isEmpty(actionURI)) {
					try {
						ActivityLauncher launcher = actionContext.getActivityLauncher();
						launcher.launchActivity(AppConnectActionUtil.getInstance().getActionViewIntent(actionURI));
					} catch (Exception e) {
						actionContext.getLogger().error("Unable to perform action with type url : " + actionURI, e);
					}
				}
				break;
			// CUSTOM passes the payload's extras to the host's listener; without a listener the
			// action is only logged.
			case "CUSTOM":
				if (actionContext.getCustomNotificationActionListener() != null) {
					actionContext.getCustomNotificationActionListener().onCustomNotificationReceived(
							actionContext.getApplicationContextProvider().getContext(), extra.getExtras());
				} else {
					actionContext.getLogger().error("Custom notification action listener is null, cannot perform custom action");
				}
				break;
			// OPEN_APP uses the tracked app state to decide whether to launch the app's launcher
			// activity.
			case "OPEN_APP":
				final int lastAppState = actionContext.getApplicationStateTracker().getCurrentState();

				final Logger logger = actionContext.getLogger();

				// An unknown state launches the launcher activity directly and returns.
				if (lastAppState == ApplicationStateTracker.STATE_UNKNOWN) {
					actionContext.getLogger().debug("Attempting to launch host app using it's launcher activity");
					final Intent appIntent = AppConnectActionUtil.getInstance().getOpenAppIntent();
					if (appIntent == null) {
						actionContext.getLogger().error("Unable to launch host app, intent is null");
					} else {
						actionContext.getActivityLauncher().launchActivity(appIntent);
					}
					return;
				}

				switch (lastAppState) {
					// foreground
					case 0:
						logger.debug("App is already in the foreground, skipped open host app action");
						break;
					// background
					case 2:
						// Nothing is launched here on API 31+, because createPendingIntent routes
						// these taps through NotificationTrampolineActivity on those versions.
						if (actionContext.getBuildInfoProvider().isAtLeastApi31()) {
							logger.verbose("Skipping explicit launch of host app since trampoline activity should bring the app to the foreground once it finishes");
						} else {
							actionContext.getLogger().debug("Attempting to launch host app using it's launcher activity");
							final Intent appIntent = AppConnectActionUtil.getInstance().getOpenAppIntent();
							if (appIntent == null) {
								actionContext.getLogger().error("Unable to launch host app, intent is null");
							} else {
								actionContext.getActivityLauncher().launchActivity(appIntent);
							}
						}
						break;
					default:
						logger.error("Unknown application state received for open host app: " + lastAppState);
						break;
				}
				break;
			default:
				break;
		}
	}

	/*internal package*/
	final void handleIntent() {
		// The label is the intent action. If it is empty, handling ends before anything runs,
		// including the cancel below.
		final String action = actionContext.getActionPayload().getLabel();

		if (TextUtils.isEmpty(action)) {
			actionContext.getLogger().error("Notification intent action is null or empty, skipping");
			return;
		} else {
			final NotificationActionPayload payload = actionContext.getActionPayload();
			final Logger logger = actionContext.getLogger();
			final String notificationId = payload.getNotificationId();
			// OPEN always qualifies. BUTTON_CLICK qualifies unless the button's action is NOTHING,
			// and DELETE and unknown actions never do. For example, a GO_TO_URL button click
			// stores its notification id and a swipe-away does not. A missing notification id only
			// skips storing; handling continues.
			boolean isEligible = false;

			if (TextUtils.isEmpty(notificationId)) {
				logger.error("Could not store notification id for in-app message from push feature. Notification id is not available in the notification model", payload);
			} else {
				if ("appconnect.intent.notification.OPEN".equals(action)) {
					isEligible = true;
				} else if ("appconnect.intent.notification.BUTTON_CLICK".equals(action)) {
					final AppConnectNotificationButton button = payload.getButton();

					if (button != null) {
						isEligible = !"NOTHING".equals(button.getAction());
					}
				}

				if (isEligible) {
					actionContext.getInAppMessageFromPushPreferences().putLastNotificationId(notificationId);
					logger.debug("Notification id is stored for in-app message from push feature", notificationId);
				} else {
					logger.debug("notification id will not be stored for in-app message from push feature since it is not eligible", payload);
				}
			}
		}

		// Runs for every non-empty action, including unknown ones, so the notification is removed
		// before any launch.
		actionContext.getNotificationManager().cancel(actionContext.getActionPayload().getRequestCode());

		// ACTION_CLOSE_SYSTEM_DIALOGS collapses the notification shade so the launched screen can
		// be seen. It is sent only below API 31, because later versions do not let apps send it.
		if (!actionContext.getBuildInfoProvider().isAtLeastApi31()) {
			actionContext.getBroadcastSender().sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		}

		switch (action) {
			case "appconnect.intent.notification.OPEN":
				NotificationActionPayload actionPayload = actionContext.getActionPayload();
				String referenceId = actionPayload.getNotificationId();
				String scheduleId = actionPayload.getScheduleId();

				actionContext.getLogger().debug("Notification with id " + referenceId + " has been opened");
				actionContext.getNotificationReceiverEventCollector().collectNotificationOpenEvent();
				actionContext.getPushClient().notifyPushMessageOpen(referenceId, scheduleId);

				try {
					Intent intent = actionPayload.getIntent();
					if (intent == null) {
						actionContext.getLogger().error("Notification external intent is null, cannot launch activity");
						// This break leaves the switch, so a null external intent skips only the
						// launch; the open event and push callback were already recorded.
						break;
					}
					actionContext.getActivityLauncher().launchActivity(intent);
				} catch (Exception e) {
					actionContext.getLogger().error("Unable to redirect from notification", e);
				}
				break;
			case "appconnect.intent.notification.BUTTON_CLICK":
				performButtonAction();
				break;
			case "appconnect.intent.notification.DELETE":
				// A dismiss that carries a button comes from a NOTHING button. It records the
				// button click first and then the dismiss, so one tap yields both events.
				actionPayload = actionContext.getActionPayload();
				AppConnectNotificationButton button = actionPayload.getButton();

				if (button != null) {
					performButtonAction();
				}

				referenceId = actionPayload.getNotificationId();
				scheduleId = actionPayload.getScheduleId();

				actionContext.getLogger().debug("Notification with id " + referenceId + " has been dismissed");
				actionContext.getNotificationReceiverEventCollector().collectNotificationDismissedEvent();
				actionContext.getPushClient().notifyPushMessageDismiss(referenceId, scheduleId);
				break;
			default:
				break;
		}
	}
}
