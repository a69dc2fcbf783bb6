package com.valranix.appconnect.sdk.notifications;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.R;

/**
 * Notification settings: the notification channels (default, silent and custom sound) and the
 * notification icons. A new instance holds the default settings.
 */
public class AppConnectNotificationConfig {

    private final String defaultNotificationChannelId = "default_notification_channel";
    private final CharSequence defaultNotificationChannelName = "Notifications";
    private final int defaultNotificationChannelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

    private final String silentNotificationChannelId = "silent_notification_channel";
    private final CharSequence silentNotificationChannelName = "Silent notifications";
    private final int silentNotificationChannelImportance = android.app.NotificationManager.IMPORTANCE_LOW;

    private final CharSequence customSoundNotificationChannelName = "Notifications with sound";
    private final int customSoundNotificationChannelImportance = android.app.NotificationManager.IMPORTANCE_DEFAULT;

    @DrawableRes
    private final int smallNotificationIcon = R.drawable.appconnect_notification_icon;
    /**
     * 0 gives no bitmap, so the application icon is used as large icon.
     */
    @DrawableRes
    private final int largeNotificationIcon = 0;

    public String getDefaultNotificationChannelId() {
        return defaultNotificationChannelId;
    }

    public CharSequence getDefaultNotificationChannelName() {
        return defaultNotificationChannelName;
    }

    public int getDefaultNotificationChannelImportance() {
        return defaultNotificationChannelImportance;
    }

    public String getSilentNotificationChannelId() {
        return silentNotificationChannelId;
    }

    public CharSequence getSilentNotificationChannelName() {
        return silentNotificationChannelName;
    }

    public int getSilentNotificationChannelImportance() {
        return silentNotificationChannelImportance;
    }

    public CharSequence getCustomSoundNotificationChannelName() {
        return customSoundNotificationChannelName;
    }

    public int getCustomSoundNotificationChannelImportance() {
        return customSoundNotificationChannelImportance;
    }

    @DrawableRes
    public int getSmallNotificationIcon() {
        return smallNotificationIcon;
    }

    @DrawableRes
    public int getLargeNotificationIcon() {
        return largeNotificationIcon;
    }

    /**
     * @return the listener of custom button actions; none is set by default.
     */
    @Nullable
    public OnCustomNotificationActionListener getOnCustomNotificationActionListener() {
        return null;
    }
}
