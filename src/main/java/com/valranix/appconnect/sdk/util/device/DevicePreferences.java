/*
 * Stores device details in a dedicated preferences file reached through the base class. Each value
 * sits under its own constant key. Reads fall back to null, -1 or false when nothing is stored,
 * and every write is committed before the method returns.
 */
package com.valranix.appconnect.sdk.util.device;

import android.annotation.SuppressLint;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * {@link DeviceInformationContainer} kept in shared preferences. Writes are synchronous, so an
 * immediate read sees them.
 */
@SuppressLint("ApplySharedPref")
public class DevicePreferences extends AppConnectPreferences implements DeviceInformationContainer {

    /**
     * The base class gets this name through getFileName. Changing it, or any key below, leaves
     * values already stored on devices unreachable.
     */
    private static final String FILE_NAME = "3a0ccd32abf1f7e86be62e822854322c4fbade89";
    private static final String KEY_DEVICE_ID = "3f3fee54df75204b8f696922a3c0419320d9133b";
    private static final String KEY_PUSH_TOKEN = "1a9447946bf6229f8abb598260f6e489562ec141";
    private static final String KEY_PUSH_TOKEN_TIMESTAMP = "c3c86c518a102944861c959b3fef7bec78f76367";
    private static final String KEY_PUSH_TOKEN_EVENT_COLLECTED = "c5f0cfaa9fdabac5c6d55f9e840d034d0dd7480c";
    private static final String KEY_LANGUAGE = "e11523c5ff23fc1600aca2d8ee5adb542c5ce4b3";
    private static final String KEY_LANGUAGE_UPDATE_COLLECTED = "9c14ddd12a27389e80c3c7693074a16f08dbaf92";

    public DevicePreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                             final String instanceId) {
        // The provider and instance id are passed unchanged to AppConnectPreferences, which
        // supplies getPreferences.
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    @Override
    public String getDeviceId() {
        return getPreferences().getString(KEY_DEVICE_ID, null);
    }

    @Override
    public void setDeviceId(final String deviceId) {
        // Passing null to putString removes the entry, so getDeviceId returns null again
        // afterwards.
        getPreferences().edit().putString(KEY_DEVICE_ID, deviceId).commit();
    }

    @Override
    public String getPushToken() {
        return getPreferences().getString(KEY_PUSH_TOKEN, null);
    }

    /**
     * The token and its time are stored in one commit.
     */
    @Override
    public void setPushToken(final String token, final long timestampMillis) {
        // A single commit writes both keys together, so a reader never sees a new token paired
        // with the old time.
        getPreferences().edit()
                .putString(KEY_PUSH_TOKEN, token)
                .putLong(KEY_PUSH_TOKEN_TIMESTAMP, timestampMillis)
                .commit();
    }

    @Override
    public long getPushTokenTimestamp() {
        // Returns -1 when no time is stored, e.g. before the first setPushToken call or after
        // removePushToken.
        return getPreferences().getLong(KEY_PUSH_TOKEN_TIMESTAMP, -1L);
    }

    /**
     * Removes the token together with its time.
     */
    @Override
    public void removePushToken() {
        // Removing both keys in one commit keeps the token and its time consistent. The push-token
        // collected flag is left unchanged.
        getPreferences().edit()
                .remove(KEY_PUSH_TOKEN)
                .remove(KEY_PUSH_TOKEN_TIMESTAMP)
                .commit();
    }

    @Override
    public boolean isPushTokenEventCollected() {
        // Defaults to false, so an empty file reports the token event as not yet collected.
        return getPreferences().getBoolean(KEY_PUSH_TOKEN_EVENT_COLLECTED, false);
    }

    @Override
    public void setPushTokenEventCollected(final boolean collected) {
        getPreferences().edit().putBoolean(KEY_PUSH_TOKEN_EVENT_COLLECTED, collected).commit();
    }

    @Override
    public String getLanguage() {
        return getPreferences().getString(KEY_LANGUAGE, null);
    }

    @Override
    public void setLanguage(final String language) {
        // Writing a language leaves the language-update flag untouched; that flag changes only
        // through setLanguageUpdateCollected.
        getPreferences().edit().putString(KEY_LANGUAGE, language).commit();
    }

    @Override
    public boolean isLanguageUpdateCollected() {
        // Stays false until setLanguageUpdateCollected(true) has been committed.
        return getPreferences().getBoolean(KEY_LANGUAGE_UPDATE_COLLECTED, false);
    }

    @Override
    public void setLanguageUpdateCollected(final boolean collected) {
        getPreferences().edit().putBoolean(KEY_LANGUAGE_UPDATE_COLLECTED, collected).commit();
    }
}
