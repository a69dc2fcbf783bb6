package com.valranix.appconnect.sdk.notifications;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * Keeps the id of the last notification the user opened, until the next in-app message fetch
 * takes it.
 */
public class InAppMessageFromPushPreferences extends AppConnectPreferences {

    private static final String FILE_NAME = "96c883bba3b16255751a3b8ac4f5bc97b3dee9f3";
    private static final String KEY_LAST_NOTIFICATION_ID = "c5989536f18ba750448159a67f6f34d19907e670";

    public InAppMessageFromPushPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                                           final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    public void putLastNotificationId(final String notificationId) {
        getPreferences().edit().putString(KEY_LAST_NOTIFICATION_ID, notificationId).apply();
    }

    /**
     * Removes the stored id.
     *
     * @return the id that was stored, or null when there was none
     */
    public String removeLastNotificationId() {
        final String notificationId = getPreferences().getString(KEY_LAST_NOTIFICATION_ID, null);
        getPreferences().edit().remove(KEY_LAST_NOTIFICATION_ID).apply();
        return notificationId;
    }
}
