/*
 * Runs the two kinds of on-disk database migration, one for multiple instances and one for
 * encryption, each handled by its own migrator. Each migrator is built once from the context
 * provider, the configuration and the logger, and the two public methods simply delegate to them,
 * so callers choose which migrations to run and in what order. A static helper builds the file
 * paths a SQLite database occupies under a data directory.
 */
package com.valranix.appconnect.sdk.db;

import android.annotation.SuppressLint;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.Encoder;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.Locale;

public final class AppConnectDatabaseMigrationHelper {
    @SuppressLint("SdCardPath")
    private static final String[] databaseFilePatterns = {"%s/databases/%s", "%s/databases/%s-shm", "%s/databases/%s-wal"};
    private final EncryptionMigrator encryptionMigrator;
    private final MultipleInstanceMigrator multipleInstanceMigrator;

    /**
     * Uses only the instance id and the root data directory to set up the instance migrator; the
     * encryption migrator receives the full configuration and the encoder.
     */
    public AppConnectDatabaseMigrationHelper(ApplicationContextProvider applicationContextProvider, AppConnectConfig appConnectConfig, Encoder encoder, Logger logger) {
        this.multipleInstanceMigrator = new MultipleInstanceMigrator(applicationContextProvider.getRootDataDirectory(), appConnectConfig.getInstanceId(), logger);
        this.encryptionMigrator = new EncryptionMigrator(applicationContextProvider, appConnectConfig, encoder, logger);
    }

    public void applyDatabaseEncryptionMigrations() {
        this.encryptionMigrator.applyMigrations();
    }

    public void applyMultipleInstanceMigrations() {
        this.multipleInstanceMigrator.applyMigrations();
    }

    /**
     * Returns paths in the same order as the patterns; for example rootPath "/r" and databaseName
     * "db" give "/r/databases/db", "/r/databases/db-shm" and "/r/databases/db-wal".
     */
    static String[] buildDatabaseFilePaths(String rootPath, String databaseName) {
        String[] paths = new String[databaseFilePatterns.length];
        for (int i = 0; i < databaseFilePatterns.length; i++) {
            // Locale.US keeps the formatting independent of the device locale.
            paths[i] = String.format(Locale.US, databaseFilePatterns[i], rootPath, databaseName);
        }
        return paths;
    }
}
