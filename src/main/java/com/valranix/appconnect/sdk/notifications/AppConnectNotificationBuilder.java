/*
 * Posts a push notification for the AppConnect instance registered under the given instance id.
 * The checks run on the calling thread, and building the notification is handed to a task
 * executor. The method looks up the instance and creates the objects it needs for this one call: a
 * notification manager, a pending intent builder, an event collector and an image downloader. It
 * then prepares the notification channels and stops early if notifications are disabled or the
 * target channel is blocked. Only when both checks pass are the received event and the push-client
 * callback reported, and the build task started.
 */
package com.valranix.appconnect.sdk.notifications;

import android.app.NotificationChannel;

import com.valranix.appconnect.sdk.AppConnect;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.network.AppConnectCommonService;
import com.valranix.appconnect.sdk.network.AppConnectServiceProvider;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.push.PushClient;
import com.valranix.appconnect.sdk.registry.AppConnectInstanceRegistry;
import com.valranix.appconnect.sdk.util.AppConnectBitmapFactory;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.SingleUseTaskExecutor;
import com.valranix.appconnect.sdk.util.TaskExecutor;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

public final class AppConnectNotificationBuilder {

	private AppConnectNotificationBuilder() {
	}

	/**
	 * timeProvider is used only by the pending intent builder, and accountId only by the push
	 * client's received callback.
	 */
	public static void showNotification(PushNotification pushNotification,
										String accountId,
										String instanceId,
										CurrentTimeProvider timeProvider) {
		AppConnect instance = AppConnectInstanceRegistry.getRegistry().get(instanceId);

		// An unknown instance id ends the call with an error on the shared common log, because the
		// instance's own logger is not available. Nothing is posted or reported.
		if (instance == null) {
			final Logger commonLog = new ConnectTaggedLog(ConnectCommonLog.getInstance(),
					"NotificationBuilder");
			commonLog.error("AppConnect instance not found for the given instanceId: " + instanceId);
			return;
		}

		final ApplicationContextProvider contextProvider = ApplicationContextProvider.getInstance();
		final BuildInfoProviderImpl buildInfoProvider = new BuildInfoProviderImpl();

		final AppConnectConfig config = instance.getConfig();
		final Logger logger = instance.getLogger();
		final AppConnectNotificationManager notificationManager = new AppConnectNotificationManager(
				ApplicationContextProvider.getInstance(),
				buildInfoProvider, logger);

		final AppConnectCommonService commonService = AppConnectServiceProvider
				.getInstance(config, logger)
				.getCommonService();

		final NotificationPendingIntentBuilder intentBuilder =
				new NotificationPendingIntentBuilder(
						contextProvider,
						instanceId,
						pushNotification,
						pushNotification.getRequestCode(),
						timeProvider);

		final String notificationId = pushNotification.getNotificationId();

		// Without a notification id there is nothing to attribute events to. A no-op collector is
		// used, so the received event below is dropped for this notification.
		final NotificationReceiverEventCollector eventCollector = notificationId == null ?
				new NoOpEventCollector() :
				new NotificationEventCollector(
						instance.getCoreClient(), notificationId, pushNotification.getScheduleId());

		final PushClient pushClient = instance.getPushClient();

		final AppConnectNotificationConfig notificationConfig =
				config.getNotificationConfig();
		final TaskExecutor executor = new SingleUseTaskExecutor();
		// The sound chosen here must match the one NotificationBuildTask derives, because the
		// channel id it yields is the channel the task posts to. For example, a push without a
		// sound falls back to the manager's default in both places.
		final String notificationSound =
				pushNotification.getSound() != null ?
						pushNotification.getSound() :
						notificationManager.getDefaultSound();
		final String channelId =
				notificationManager.getChannelIdForNotification(notificationSound, notificationConfig);

		// Channel setup runs on API 26+ before the enabled check, so channels are created and
		// refreshed even when this notification is then skipped.
		if (buildInfoProvider.isAtLeastApi26()) {
			notificationManager.createDefaultAndSilentNotificationChannels(notificationConfig);
			notificationManager.deletePreviousCustomNotificationChannels();
			notificationManager.createNotificationChannelWithCustomSound(
					notificationConfig, notificationSound);
		}

		// When notifications are disabled nothing is reported: there is no received event and no
		// push-client callback.
		if (!notificationManager.areNotificationsEnabled()) {
			logger.debug("Notifications are not enabled. Skipping.");
		} else {
			if (buildInfoProvider.isAtLeastApi26()) {
				final NotificationChannel notificationChannel =
						notificationManager.getNotificationChannel(channelId);

				// A missing channel is treated the same as one set to no importance. Both return
				// before any event is recorded.
				if (notificationChannel == null ||
						notificationChannel.getImportance() == android.app.NotificationManager.IMPORTANCE_NONE) {
					logger.debug("Notification channel is blocked. Skipping.");
					return;
				}
			}

			final String referenceId = pushNotification.getNotificationId();

			// The received event and push-client callback fire here, before the build task runs.
			// They are therefore reported even if the image download or posting fails later.
			eventCollector.collectNotificationReceivedEvent();
			pushClient.notifyPushMessageReceived(pushNotification, accountId);

			final AppConnectBitmapFactory bitmapFactory =
					new AppConnectBitmapFactory(contextProvider, logger);
			final NotificationImageDownloader downloader =
					new NotificationImageDownloader(commonService, bitmapFactory, logger);
			final NotificationBuildTask notificationBuildTask = new NotificationBuildTask(
					contextProvider,
					notificationManager,
					pushNotification,
					notificationConfig,
					intentBuilder,
					bitmapFactory,
					buildInfoProvider,
					downloader,
					logger);

			logger.debug("Switching to a new thread to build and notify notification",
					referenceId);
			// The task does the blocking image download and posts the notification. This method
			// returns nothing, so failures inside the task are only logged there.
			executor.run(notificationBuildTask);
		}
	}
}
