/*
 * Shared-preferences file that holds two pieces of SDK state: a flag for the first open event and
 * the JSON of the device settings last sent. Reads return defaults when nothing is stored yet, and
 * each write is committed on its own.
 */
package com.valranix.appconnect.sdk.core.sdkstate;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * File of the SDK state (such as the first open of the app).
 */
public class SdkStatePreferences extends AppConnectPreferences {

    private static final String FILE_NAME = "d4fa66df7a3524e8e6faa6c97a3df5562a520c3c";
    private static final String KEY_FIRST_OPEN_EVENT_TRIGGERED = "f58993b7444081f00b15f6c8e78173693c12b258";
    private static final String KEY_LAST_SENT_SETTINGS = "18bca72dc4feefa2bbaa72df56c1336177461521";

    public SdkStatePreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                               final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    /**
     * @return whether the first open event of the install has been collected
     */
    boolean isFirstOpenEventTriggered() {
        // Defaults to false, so a fresh install or a cleared file reports that the first open
        // event is still to be collected.
        return getPreferences().getBoolean(KEY_FIRST_OPEN_EVENT_TRIGGERED, false);
    }

    void setFirstOpenEventTriggered() {
        // commit writes synchronously before returning, so the flag is stored before the caller
        // goes on to the next step.
        getPreferences().edit().putBoolean(KEY_FIRST_OPEN_EVENT_TRIGGERED, true).commit();
    }

    /**
     * @return the device settings last sent, as JSON, or null when none was sent yet
     */
    String getLastSentSettings() {
        // Defaults to null, which never equals a JSON string, so the first comparison always
        // reports a change.
        return getPreferences().getString(KEY_LAST_SENT_SETTINGS, null);
    }

    void setLastSentSettings(final String settings) {
        // Also committed synchronously, and it replaces any earlier value.
        getPreferences().edit().putString(KEY_LAST_SENT_SETTINGS, settings).commit();
    }
}
