/*
 * Runs state checks each time a session starts. On the first session of an install it collects the
 * first open event and records that in SdkStatePreferences. On every session it serializes the
 * current notification state to JSON, and collects a device settings event only when that string
 * differs from the one last stored. If either event was collected, it asks the core once to
 * dispatch events. The instance subscribes itself in its constructor and has no other entry point
 * for this work.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

import androidx.annotation.NonNull;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;
import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.analytics.session.AppConnectSessionStateController;
import com.valranix.appconnect.sdk.analytics.session.SessionStateSubscriber;
import com.valranix.appconnect.sdk.annotations.AppConnectEventNames;
import com.valranix.appconnect.sdk.core.AppConnectCore;
import com.valranix.appconnect.sdk.network.MoshiProvider;
import com.valranix.appconnect.sdk.network.models.ClientSession;
import com.valranix.appconnect.sdk.notifications.NotificationManager;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * On every session start, collects the first open event once per install and the device settings
 * event when the notification settings of the app differ from the ones last sent.
 */
class SdkStateClientImpl implements SdkStateClient, SessionStateSubscriber {

    private static final String ATTRIBUTE_NOTIFICATIONS_ENABLED = "notificationsEnabled";

    private static final String ATTRIBUTE_NOTIFICATION_CHANNELS = "notificationChannels";

    private final AppConnectCore core;

    private final SdkStatePreferences preferences;

    private final NotificationManager notificationManager;

    private final Logger logger;

    /**
     * Turns the settings map into a JSON string. That string, not the map, is what gets stored and
     * compared.
     */
    private final JsonAdapter<Map<String, Object>> settingsAdapter = MoshiProvider.getMoshi()
            .adapter(Types.newParameterizedType(Map.class, String.class, Object.class));

    /**
     * Set when this client collects the first open event, so it holds only for the run of the app
     * in which the install was first opened.
     */
    private volatile boolean firstOpenEventTriggered;

    SdkStateClientImpl(@NonNull final AppConnectCore core,
                       @NonNull final ApplicationContextProvider contextProvider,
                       @NonNull final AppConnectSessionStateController sessionStateController,
                       @NonNull final AppConnectConfig config,
                       @NonNull final NotificationManager notificationManager,
                       @NonNull final Logger logger) {
        // All fields are assigned before the subscribe call below. Subscribing with true can call
        // onSessionStart right away, and that method reads them.
        this.core = core;
        this.preferences = new SdkStatePreferences(contextProvider, config.getInstanceId());
        this.notificationManager = notificationManager;
        this.logger = logger;

        // A session that has already started is handled at once.
        sessionStateController.subscribeSessionStateChanges(this, true);
    }

    @Override
    public boolean isFirstOpenEventTriggered() {
        return firstOpenEventTriggered;
    }

    @Override
    public void onSessionStart(final ClientSession clientSession) {
        boolean collected = false;

        // The persisted flag decides here because it survives restarts, so the event is collected
        // once per install. The volatile field is set alongside it only to answer
        // isFirstOpenEventTriggered.
        if (!preferences.isFirstOpenEventTriggered()) {
            core.collectInternalEvent(AppConnectEventNames.FIRST_OPEN.eventName());
            preferences.setFirstOpenEventTriggered();
            firstOpenEventTriggered = true;
            collected = true;
        }

        // LinkedHashMap keeps insertion order, so the same settings always serialize to the same
        // string. Without it, the comparison below could see a change where there is none.
        final Map<String, Object> settings = new LinkedHashMap<>();
        settings.put(ATTRIBUTE_NOTIFICATIONS_ENABLED, notificationManager.areNotificationsEnabled());
        settings.put(ATTRIBUTE_NOTIFICATION_CHANNELS, notificationManager.getChannelSettings());
        final String settingsJson = settingsAdapter.toJson(settings);

        // The stored value is null before anything was sent, so equals is false and the first
        // session always collects the event. After that, only a real change, such as a channel
        // being disabled, triggers it.
        if (!settingsJson.equals(preferences.getLastSentSettings())) {
            logger.debug("Device settings changed", settingsJson);
            core.collectInternalEvent(AppConnectEventNames.UPDATE_SETTINGS.eventName(), null, settings);
            // The new string is stored only after the event is collected, so the next session
            // compares against what was last collected.
            preferences.setLastSentSettings(settingsJson);
            collected = true;
        }

        // One dispatch covers both events, and a session with no new event dispatches nothing.
        if (collected) {
            core.dispatchEvents();
        }
    }

    @Override
    public void onSessionExpired(final ClientSession clientSession) {
        // The state is checked on session start only.
    }

    @Override
    public void onSessionStartFailed() {
        // Nothing is collected without a session.
    }
}
