package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;

import com.valranix.appconnect.sdk.util.AppConnectPreferences;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;

import java.util.Map;

/**
 * The class for in-app message registry migrations.
 * Use this class for legacy records which keep data in the old in-app registry format.
 */
final class RegistryMigration {

    @NonNull
    private final AppConnectPreferences preferences;

    RegistryMigration(@NonNull final AppConnectPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Records holding a string value are outdated. Each of them is replaced by a boolean
     * record whose key is the old key and the old value joined by "|".
     */
    void migrateRecords() {
        // Only String-valued entries are migrated; boolean entries are left alone, so a second run
        // finds nothing to change. For example, key "k" with value "v" becomes the boolean record
        // "k|v" = true.
        for (final Map.Entry<String, ?> entry : preferences.getPreferences().getAll().entrySet()) {
            if (entry.getValue() instanceof String) {
                final String oldKey = entry.getKey();
                final String newKey = oldKey + "|" + entry.getValue();

                new ConnectTaggedLog(ConnectCommonLog.getInstance(),
                        "InAppMessageRegistryMigration")
                        .verbose(
                                String.format(
                                        "An outdated in-app registry record is found. key: %1s "
                                                + "value %2s. Migrating to: %3s",
                                        oldKey, entry.getValue(), newKey
                                )
                        );

                // The removal and the insertion go through one editor, so they are applied
                // together. apply() writes asynchronously.
                preferences.getPreferences()
                        .edit()
                        .remove(oldKey)
                        .putBoolean(newKey, true)
                        .apply();
            }
        }
    }
}
