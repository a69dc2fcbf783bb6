/*
 * Builds and posts one AppConnect notification as a Runnable, which AppConnectNotificationBuilder
 * hands to a task executor. It resolves the large and small icons, falling back to the app icon
 * for each. It derives the same sound and channel id the builder used to prepare channels, and
 * attaches open, delete and per-button pending intents from NotificationPendingIntentBuilder. An
 * optional picture is downloaded on the task's own thread, and whether one arrives decides between
 * a big-picture and a big-text layout.
 */
package com.valranix.appconnect.sdk.notifications;

import android.app.Notification;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.models.AppConnectNotificationButton;
import com.valranix.appconnect.sdk.network.models.PushNotification;
import com.valranix.appconnect.sdk.network.models.PushNotificationButton;
import com.valranix.appconnect.sdk.util.AppConnectBitmapFactory;
import com.valranix.appconnect.sdk.util.AppConnectResourceRepository;
import com.valranix.appconnect.sdk.util.BitmapFactory;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.BuildInfoProviderImpl;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

final class NotificationBuildTask implements Runnable {

	@NonNull
	private final ApplicationContextProvider contextProvider;
	@NonNull
	private final NotificationManager notificationManager;
	@NonNull
	private final PushNotification notification;
	@NonNull
	private final AppConnectNotificationConfig notificationConfig;
	@NonNull
	private final NotificationPendingIntentBuilder pendingIntentBuilder;
	@NonNull
	private final BitmapFactory bitmapFactory;
	@NonNull
	private final BuildInfoProvider buildInfoProvider;
	@NonNull
	private final NotificationImageDownloader imageLoader;
	@NonNull
	private final Logger logger;

	/*package*/ NotificationBuildTask(
			@NonNull final ApplicationContextProvider contextProvider,
			@NonNull final AppConnectNotificationManager notificationManager,
			@NonNull final PushNotification notification,
			@NonNull final AppConnectNotificationConfig notificationConfig,
			@NonNull final NotificationPendingIntentBuilder pendingIntentBuilder,
			@NonNull final AppConnectBitmapFactory bitmapFactory,
			@NonNull final BuildInfoProviderImpl buildInfoProvider,
			@NonNull final NotificationImageDownloader imageLoader,
			@NonNull final Logger logger) {
		this.contextProvider = contextProvider;
		this.notificationManager = notificationManager;
		this.notification = notification;
		this.notificationConfig = notificationConfig;
		this.pendingIntentBuilder = pendingIntentBuilder;
		this.bitmapFactory = bitmapFactory;
		this.buildInfoProvider = buildInfoProvider;
		this.imageLoader = imageLoader;
		this.logger = logger;
	}

	/**
	 * Each run re-reads the config and downloads the image again. Running the same task twice
	 * posts under the same id, and the second post replaces the first.
	 */
	@Override
	@SuppressWarnings("deprecation")
	public final void run() {
		logger.verbose("Notification will be notified", notification.getNotificationId());

		// When the configured large icon yields no bitmap, the app's own icon from ApplicationInfo
		// is decoded instead; that result may also be null.
		Bitmap largeIconBitmap = bitmapFactory.decodeResource(notificationConfig.getLargeNotificationIcon());

		if (largeIconBitmap == null) {
			logger.verbose("You can set large notification icon to be used on notification, check documentation");
			largeIconBitmap = bitmapFactory.decodeResource(contextProvider.getContext().getApplicationInfo().icon);
		}

		Drawable smallIconDrawable = null;

		// This lookup only checks that the small icon resource can be loaded, because the builder
		// takes the resource id, not this drawable. A NotFoundException or a null drawable makes
		// the builder use the app icon id instead.
		try {
			smallIconDrawable = AppConnectResourceRepository.getInstance()
					.getDrawable(notificationConfig.getSmallNotificationIcon());
		} catch (Resources.NotFoundException exception) {
			logger.error("You should set small notification icon to be used on notification !",
					exception);
		}

		// Derived exactly as in AppConnectNotificationBuilder, so channelId names the channel that
		// builder created and checked. Changing one derivation without the other posts to a
		// different channel.
		final String notificationSound = notification.getSound() != null ?
				notification.getSound() :
				notificationManager.getDefaultSound();

		final String channelId = notificationManager.getChannelIdForNotification(
				notificationSound, notificationConfig);

		final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
				contextProvider.getContext(),
				channelId)
				.setAutoCancel(true)
				.setContentIntent(pendingIntentBuilder.createOpenIntent())
				.setDeleteIntent(pendingIntentBuilder.createDeleteIntent())
				.setContentText(notification.getContentBody())
				.setContentTitle(notification.getContentTitle())
				.setSmallIcon(smallIconDrawable == null ?
						contextProvider.getContext().getApplicationInfo().icon :
						notificationConfig.getSmallNotificationIcon());

		// Before API 26 there are no channels to carry the sound, so it is set on the builder. On
		// API 26 and later the channel's sound applies.
		if (!buildInfoProvider.isAtLeastApi26()) {
			notificationManager.setNotificationSound(notificationBuilder, notificationSound);
		}

		final String imageUrl = notification.getNotificationImageUrl();
		// A blocking download. A null result (empty URL, HTTP failure, body that can't be decoded)
		// selects the text layout below.
		final Bitmap image = imageLoader.downloadNotificationImage(imageUrl);
		final NotificationCompat.Style style;

		// With a picture, the downloaded image also becomes the collapsed large icon, and the
		// resolved large icon appears only in the expanded view. Priority and visibility are set
		// only in this branch.
		if (image != null) {
			style = new NotificationCompat.BigPictureStyle()
					.bigPicture(image)
					.bigLargeIcon(largeIconBitmap)
					.setBigContentTitle(notification.getContentTitle());
			notificationBuilder.setLargeIcon(image).setPriority(2).setVisibility(1);
		} else {
			// Without a picture, the expanded view shows the whole body text, and the resolved
			// large icon is used directly.
			style = new NotificationCompat.BigTextStyle()
					.setBigContentTitle(notification.getContentTitle())
					.bigText(notification.getContentBody());
			notificationBuilder.setLargeIcon(largeIconBitmap);
		}

		notificationBuilder.setStyle(style);

		List<PushNotificationButton> buttons = notification.getButtons();

		if (buttons == null || buttons.isEmpty()) {
			logger.verbose("No buttons to add to notification found");
		} else {
			logger.debug(StringBuilderFactory.create("Adding ")
					.append(buttons.size())
					.append(" buttons to notification")
					.toString());

			// The loop index is the button's position, which createButtonIntent adds to the
			// request code, so each button gets its own PendingIntent. For example, with request
			// code 100, buttons 0 and 1 use 100 and 101.
			for (int i = 0; i < buttons.size(); i++) {
				AppConnectNotificationButton button = buttons.get(i);
				notificationBuilder.addAction(
						0,
						button.getText(),
						pendingIntentBuilder.createButtonIntent(i, button));
			}
		}

		final Notification notif = notificationBuilder.build();
		// The id the PendingIntents carry, so the handler cancels the notification posted here.
		final int requestCode = pendingIntentBuilder.requestCode;

		NotificationManagerCompat.from(contextProvider.getContext())
				.notify(requestCode, notif);
	}
}
