/*
 * Persists per-instance display records of in-app messages as boolean preference entries whose
 * keys join a kind constant and its parts with "|". Triggers use it in two ways: the will-display
 * flag gates every match, and the per-event and per-session records back the two display
 * frequencies. The constructor runs the record migration at once, so reads made after construction
 * see migrated data. Writes use apply, which updates the in-memory preferences at once and writes
 * to disk in the background.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.AppConnectSharedPreferencesProvider;
import com.valranix.appconnect.sdk.util.AppConnectPreferences;

/**
 * Display records of in-app messages, kept per SDK instance. Each record is a boolean whose key is
 * its kind followed by its parts, all joined by "|". Outdated string records are migrated when the
 * registry is created.
 */
public final class InAppMessageRegistry extends AppConnectPreferences {

    /**
     * Name of the preferences file, returned to the base class through getFileName.
     */
    private static final String FILE_NAME = "db1e1c7115bd34feb7158c88d03a293375357c0b";

    /**
     * Whether a message may still be shown in a session to a device and customer.
     */
    private static final String KIND_WILL_DISPLAY = "51c8ba6d901c6b871a5a3e52389521b19fb8f016";

    /**
     * A message shown to a device and customer for a trigger event.
     */
    private static final String KIND_DISPLAYED_FOR_EVENT = "295e19f7b02017f2ad40d09698a7e82d88aa570f";

    /**
     * A message shown in a session.
     */
    private static final String KIND_DISPLAYED_IN_SESSION = "bae556aa45dcbb1a54dd74673e86417232075afc";

    public InAppMessageRegistry(@NonNull final AppConnectSharedPreferencesProvider preferencesProvider,
            @NonNull final String instanceId) {
        super(preferencesProvider, instanceId);
        // Runs on every construction, before any caller can read, so old string records are
        // already converted when willDisplay or the has-checks run.
        new RegistryMigration(this).migrateRecords();
    }

    @Override
    protected String getFileName() {
        return FILE_NAME;
    }

    /**
     * Records whether the message may be shown again in the session to the device and customer.
     */
    void setWillDisplay(final boolean willDisplay, @Nullable final String sessionId,
            @Nullable final String deviceId, @Nullable final String customerId,
            @NonNull final String messageId) {
        // Overwrites the single entry for this session, device, customer and message, so writing
        // true again undoes an earlier false.
        getPreferences().edit()
                .putBoolean(key(KIND_WILL_DISPLAY, sessionId, deviceId, customerId, messageId), willDisplay)
                .apply();
    }

    /**
     * @return false once the message was marked as not to be shown in the session to the device
     * and customer, true otherwise.
     */
    boolean willDisplay(@Nullable final String sessionId, @Nullable final String deviceId,
            @Nullable final String customerId, @NonNull final String messageId) {
        // With no entry the default is true. For example, after setWillDisplay(false, "s1", "d1",
        // "c1", "m1"), willDisplay("s1", "d1", "c1", "m1") is false, but it is true again in
        // session "s2" because the session is part of the key.
        return getPreferences().getBoolean(
                key(KIND_WILL_DISPLAY, sessionId, deviceId, customerId, messageId), true);
    }

    void markDisplayedForEvent(@Nullable final String deviceId, @Nullable final String customerId,
            @NonNull final String messageId, @Nullable final String eventName) {
        // The key has no session part, so the record lasts across sessions, and the event name is
        // part of it, so each event gets its own record.
        putRecord(key(KIND_DISPLAYED_FOR_EVENT, deviceId, customerId, messageId, eventName));
    }

    boolean isDisplayedForEvent(@Nullable final String deviceId, @Nullable final String customerId,
            @NonNull final String messageId, @Nullable final String eventName) {
        return hasRecord(key(KIND_DISPLAYED_FOR_EVENT, deviceId, customerId, messageId, eventName));
    }

    void markDisplayedInSession(@Nullable final String sessionId, @NonNull final String messageId) {
        // Only the session and message form the key, so a change of device or customer within a
        // session does not reset the record.
        putRecord(key(KIND_DISPLAYED_IN_SESSION, sessionId, messageId));
    }

    boolean isDisplayedInSession(@Nullable final String sessionId, @NonNull final String messageId) {
        return hasRecord(key(KIND_DISPLAYED_IN_SESSION, sessionId, messageId));
    }

    private void putRecord(@NonNull final String key) {
        // Records only ever store true; the absence of an entry is what means not displayed.
        getPreferences().edit().putBoolean(key, true).apply();
    }

    private boolean hasRecord(@NonNull final String key) {
        // A missing entry reads as false, so a message counts as displayed only after putRecord.
        return getPreferences().getBoolean(key, false);
    }

    /**
     * Builds the kind followed by "|" and each part in order; for example, key(kind, "s1", "m1")
     * gives the kind followed by "|s1|m1". A null part is appended as the text "null", so a
     * missing id still gives a fixed key.
     */
    private static String key(@NonNull final String kind, final String... parts) {
        final StringBuilder builder = new StringBuilder(kind);
        for (final String part : parts) {
            builder.append('|').append(part);
        }
        return builder.toString();
    }
}
