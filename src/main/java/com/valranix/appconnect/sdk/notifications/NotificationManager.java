package com.valranix.appconnect.sdk.notifications;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.valranix.appconnect.sdk.core.sdkstate.NotificationChannelSettings;

import java.util.List;

/**
 * Interface for interacting with the Notification Framework in the OS in terms of
 * required operations regarding notification channel management.
 */
public interface NotificationManager {

	/**
	 * Determines whether notifications are enabled or disabled for the app.
	 *
	 * @return Whether notifications are enabled or disabled for the app.
	 */
	boolean areNotificationsEnabled();

	/**
	 * Cancels the notification with the given notification id if it exists.
	 *
	 * @param id The notification id of the notification to be canceled.
	 */
	@SuppressLint("MissingPermission")
	void cancel(int id);

	/**
	 * Creates default and silent notification channels for AppConnect Notifications.
	 *
	 * @param notificationConfig The notification builder configuration.
	 */
	void createDefaultAndSilentNotificationChannels(@NonNull AppConnectNotificationConfig notificationConfig);

	/**
	 * Creates notification channel with custom sound for AppConnect Notifications.
	 *
	 * @param notificationConfig The notification builder configuration.
	 * @param sound              The notification sound resource name.
	 */
	void createNotificationChannelWithCustomSound(
			@NonNull AppConnectNotificationConfig notificationConfig,
			@NonNull String sound);

	/**
	 * Deletes previous custom AppConnect Notification channels.
	 */
	void deletePreviousCustomNotificationChannels();

	/**
	 * Picks the channel id for the given sound and config, and may return null. The same sound
	 * value must be used when creating the custom channel and when building the notification.
	 */
	@Nullable
	String getChannelIdForNotification(String sound,
									   AppConnectNotificationConfig notificationConfig);

	/**
	 * Returns null when no channel has this id. Callers then skip posting.
	 */
	@Nullable
	NotificationChannel getNotificationChannel(String channelId);

	List<NotificationChannelSettings> getChannelSettings();

	/**
	 * Used when the payload carries no sound. The result is passed to
	 * createNotificationChannelWithCustomSound, whose sound parameter is non-null.
	 */
	String getDefaultSound();

	/**
	 * Sets notification sound on the given {@link NotificationCompat.Builder}.
	 *
	 * @param notificationBuilder The notification builder to set the sound of.
	 * @param notificationSound   The notification sound resource name.
	 */
	void setNotificationSound(
			NotificationCompat.Builder notificationBuilder,
			String notificationSound);
}
