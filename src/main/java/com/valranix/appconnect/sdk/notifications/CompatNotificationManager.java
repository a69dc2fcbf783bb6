/*
 * Manages Android notification channels and notification sounds through NotificationManagerCompat,
 * mapping a sound name taken from a push payload to a channel id and to a sound URI. The strings
 * "default" and "no_sound" select the default and silent channels, which
 * createDefaultAndSilentNotificationChannels makes together. Any other name refers to a raw
 * resource in the app package and gets its own channel, whose id is a fixed prefix plus the name.
 * createNotificationChannelWithCustomSound and getChannelIdForNotification build that same id, so
 * they must stay in step, and deletePreviousCustomNotificationChannels removes every channel
 * carrying the prefix.
 */
package com.valranix.appconnect.sdk.notifications;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.core.sdkstate.NotificationChannelSettings;
import com.valranix.appconnect.sdk.util.BuildInfoProvider;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * @exclude
 */
class CompatNotificationManager implements NotificationManager {

    /**
     * Read on every call that needs the package name or the resources; only the
     * NotificationManagerCompat below is taken from it once, at construction.
     */
    private final ApplicationContextProvider contextProvider;
    private final NotificationManagerCompat notificationManagerCompat;
    /**
     * Gates the channel lookups to API 26 and up; below that, the channel id and the channel
     * settings fall back without calling the platform channel API.
     */
    private final BuildInfoProvider buildInfoProvider;
    private final Logger logger;

    /**
     * @exclude
     */
    CompatNotificationManager(@NonNull final ApplicationContextProvider contextProvider, @NonNull final BuildInfoProvider buildInfoProvider, @NonNull final Logger logger) {
        this.contextProvider = contextProvider;
        // Bound once here, so every channel operation in this class goes through this one
        // instance.
        this.notificationManagerCompat = NotificationManagerCompat.from(this.contextProvider.getContext());
        this.buildInfoProvider = buildInfoProvider;
        this.logger = logger;
    }

    @Override
    public boolean areNotificationsEnabled() {
        return notificationManagerCompat.areNotificationsEnabled();
    }

    @Override
    public void cancel(final int id) {
        notificationManagerCompat.cancel(id);
    }

    /**
     * NotificationChannel exists only from API 26; the shown caller, BasePushClient.enable, calls
     * this only when the build-info provider reports API 26 or higher.
     */
    @Override
    public void createDefaultAndSilentNotificationChannels(@NonNull final AppConnectNotificationConfig config) {
        logger.verbose("Creating default and silent notification channels if necessary");

        // Ids, names and importance levels all come from the config, so the ids that
        // getChannelIdForNotification returns match the channels made here.
        this.notificationManagerCompat.createNotificationChannel(new NotificationChannel(
                config.getDefaultNotificationChannelId(), config.getDefaultNotificationChannelName(), config.getDefaultNotificationChannelImportance()
        ));

        final NotificationChannel silentChannel = new NotificationChannel(
                config.getSilentNotificationChannelId(), config.getSilentNotificationChannelName(), config.getSilentNotificationChannelImportance()
        );
        // Clearing both the sound and the audio attributes makes this the soundless channel that
        // the "no_sound" value selects.
        silentChannel.setSound(null, null);

        this.notificationManagerCompat.createNotificationChannel(silentChannel);
    }

    @Override
    public void createNotificationChannelWithCustomSound(@NonNull final AppConnectNotificationConfig config, @NonNull final String sound) {
        // Both reserved values map to the prebuilt default and silent channels, so no custom
        // channel is made for them. The raw resource is not looked up here, so a channel is
        // created for any other name, while getChannelIdForNotification sends a name with no
        // res/raw entry to the default channel.
        if ("default".equals(sound)
                || "no_sound".equals(sound)) {
            return;
        }

        // Example: sound "chime" gives the prefix followed by "chime"; getChannelIdForNotification
        // builds the same string, and deletePreviousCustomNotificationChannels matches on the
        // prefix alone.
        final String customSoundChannelId = "8313dde5d3f60a5229f498e519e8ec39" + sound;
        final NotificationChannel customSoundChannel = new NotificationChannel(
                customSoundChannelId, config.getCustomSoundNotificationChannelName(), config.getCustomSoundNotificationChannelImportance()
        );

        customSoundChannel.setSound(
                Uri.parse(
                        "android.resource://" +
                                this.contextProvider.getContext().getPackageName() +
                                "/" +
                                "raw" +
                                "/" + sound)
                , new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build());

        this.notificationManagerCompat.createNotificationChannel(customSoundChannel);
    }

    @Override
    public void deletePreviousCustomNotificationChannels() {
        // Removes the channels made by createNotificationChannelWithCustomSound, found by their
        // shared id prefix; the default channel, the silent channel and any channel without the
        // prefix are left alone.
        List<NotificationChannel> channels;
        try {
            channels = notificationManagerCompat.getNotificationChannels();
        } catch (NullPointerException ignore) {
            // Treat a failed channel lookup as no channels.
            channels = new ArrayList<>(0);
        }

        if (CollectionUtil.isEmpty(channels)) {
            return;
        }

        for (NotificationChannel channel : channels) {
            String channelId = channel.getId();
            // Only the prefix is checked, so the custom-sound channels for every sound name are
            // deleted, not just those no longer in use.
            if (channelId.startsWith("8313dde5d3f60a5229f498e519e8ec39")) {
                notificationManagerCompat.deleteNotificationChannel(channelId);
            }
        }
    }

    @Override
    public String getChannelIdForNotification(@NonNull final String sound, @NonNull final AppConnectNotificationConfig config) {
        // Below API 26 there are no channels to choose from, so every sound gets the default id.
        if (!buildInfoProvider.isAtLeastApi26()) {
            return config.getDefaultNotificationChannelId();
        }

        // Order matters: "no_sound" is tested first and picks the silent channel; "default", or a
        // name with no res/raw entry in the app package (getIdentifier returns 0), picks the
        // default channel; any other name maps to its custom-sound channel.
        if ("no_sound".equals(sound)) {
            return config.getSilentNotificationChannelId();
        } else if ("default".equals(sound)
                || contextProvider.getContext().getResources().getIdentifier(sound, "raw",
                contextProvider.getContext().getPackageName()) == 0) { // If defined sound does not exist then fall back to default.
            return config.getDefaultNotificationChannelId();
        } else {
            // Example: "chime" with res/raw/chime present returns the prefix plus "chime", the
            // same id that createNotificationChannelWithCustomSound gives that channel.
            return "8313dde5d3f60a5229f498e519e8ec39" + sound;
        }
    }

    @Override
    public List<NotificationChannelSettings> getChannelSettings() {
        // Returns null rather than an empty list, both below API 26 and when no channels are
        // found, so callers must check for null.
        if (!buildInfoProvider.isAtLeastApi26()) {
            logger.verbose("Notification channels are not supported below API 26");
            return null;
        }

        List<NotificationChannel> channels;
        try {
            channels = notificationManagerCompat.getNotificationChannels();
        } catch (NullPointerException ignore) {
            // Treat a failed channel lookup as no channels.
            channels = new ArrayList<>(0);
        }

        if (CollectionUtil.isEmpty(channels)) {
            return null;
        }

        ArrayList<NotificationChannelSettings> notificationChannelSettings = new ArrayList<>();
        for (NotificationChannel channel : channels) {
            // getName returns a CharSequence, hence String.valueOf; a channel counts as enabled
            // for any importance other than IMPORTANCE_NONE.
            notificationChannelSettings.add(new NotificationChannelSettings(channel.getId(), String.valueOf(channel.getName()),
                    channel.getImportance() != android.app.NotificationManager.IMPORTANCE_NONE));
        }
        return notificationChannelSettings;
    }

    @NonNull
    @Override
    public String getDefaultSound() {
        // The same literal that the channel and sound methods treat as the platform default sound.
        return "default";
    }

    @Override
    public NotificationChannel getNotificationChannel(@NonNull final String channelId) {
        // Hands back what the platform reports for the id, which is null when no such channel
        // exists.
        return notificationManagerCompat.getNotificationChannel(channelId);
    }


    @Override
    public void setNotificationSound(@NonNull final NotificationCompat.Builder builder, @NonNull final String sound) {
        // Makes the same choice as getChannelIdForNotification but applies it to the builder:
        // "no_sound" clears the sound, "default" or a missing raw resource uses the system default
        // notification sound, and any other name plays res/raw/<name>.
        String notificationSound = sound;
        if ("no_sound".equals(notificationSound)) {
            builder.setSound(null);
        } else if ("default".equals(notificationSound)
                || contextProvider.getContext().getResources().getIdentifier(notificationSound, "raw",
                contextProvider.getContext().getPackageName()) == 0) { // If defined sound does not exist then fall back to default.
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        } else {
            builder.setSound(
                    Uri.parse(
                            "android.resource://" +
                                    this.contextProvider.getContext().getPackageName() +
                                    "/" +
                                    "raw" +
                                    "/" + notificationSound)
            );
        }
    }
}
