/*
 * Stores the running session's id, start time and pause time in a shared preferences file, opened
 * through the base class with the instance id. The session controller reads these back on each
 * move to the foreground. Every write uses commit, which writes synchronously, so a value is
 * stored before the call returns; the lint suppression covers those commit calls.
 */
package com.valranix.appconnect.sdk.analytics.session;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

@SuppressLint("ApplySharedPref")
public class SessionPreferences extends AppConnectPreferences
        implements SessionInformationContainer {

    private static final String FILE_NAME = "0c06070af9e4bc48c88b2740ae37d3e369368fc0";
    private static final String KEY_SESSION_ID =
            "sessionId";
    private static final String KEY_SESSION_START_TIME =
            "sessionStartTime";
    private static final String KEY_SESSION_PAUSE_TIME =
            "sessionPauseTime";

    public SessionPreferences(final AppConnectSharedPreferencesProvider sharedPreferencesProvider,
                              final String instanceId) {
        super(sharedPreferencesProvider, instanceId);
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    /**
     * Removes all three keys in one commit. Afterwards both times read back as -1 and the id as
     * the container's default.
     */
    @Override
    public void clearSession() {
        getPreferences()
                .edit()
                .remove(KEY_SESSION_ID)
                .remove(KEY_SESSION_PAUSE_TIME)
                .remove(KEY_SESSION_START_TIME)
                .commit();
    }

    @Override
    public String getSessionId() {
        return getPreferences().getString(KEY_SESSION_ID, SessionInformationContainer.DEFAULT_SESSION_ID);
    }

    @Override
    public long getSessionPauseTime() {
        // -1 means no pause was recorded. The controller treats it as a session that was never
        // paused or has already resumed.
        return getPreferences().getLong(KEY_SESSION_PAUSE_TIME, -1L);
    }

    @Override
    public long getSessionStartTime() {
        return getPreferences().getLong(KEY_SESSION_START_TIME, -1L);
    }

    @Override
    public void putSessionId(final String sessionId) {
        final SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_SESSION_ID, sessionId);
        editor.commit();
    }

    @Override
    public void putSessionPauseTime(final long pauseTime) {
        getPreferences().edit().putLong(KEY_SESSION_PAUSE_TIME, pauseTime).commit();
    }

    @Override
    public void putSessionStartTime(final long startTime) {
        getPreferences().edit().putLong(KEY_SESSION_START_TIME, startTime).commit();
    }
}
