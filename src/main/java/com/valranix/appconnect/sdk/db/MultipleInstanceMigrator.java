/*
 * Renames the legacy database files, whose names are built from an empty instance id, to this
 * instance's names. It does this once for the plain database and once for the encrypted one. A
 * move happens only when the legacy main file exists and the instance main file does not, so a
 * repeat run or a later instance finds nothing to do.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.util.logging.Logger;

import java.io.File;

/**
 * Hands the database files of the time before several SDK instances existed (named without an
 * instance id) to the instance that starts first. Its own files, when present, are left as they
 * are.
 */
final class MultipleInstanceMigrator {

    private final File rootDataDirectory;
    private final String instanceId;
    private final Logger logger;

    MultipleInstanceMigrator(final File rootDataDirectory, final String instanceId, final Logger logger) {
        this.rootDataDirectory = rootDataDirectory;
        this.instanceId = instanceId;
        this.logger = logger;
    }

    void applyMigrations() {
        // The plain and the encrypted database are moved alike.
        migrate(false);
        migrate(true);
    }

    private void migrate(final boolean encrypted) {
        final String legacyName = AppConnectDatabase.buildDatabaseName("", encrypted);
        final String instanceName = AppConnectDatabase.buildDatabaseName(instanceId, encrypted);

        // When the instance id yields the same name as the legacy one, the files already belong to
        // this instance.
        if (legacyName.equals(instanceName)) {
            return;
        }

        final String rootPath = rootDataDirectory.getAbsolutePath();
        final String[] legacyPaths = AppConnectDatabaseMigrationHelper.buildDatabaseFilePaths(rootPath, legacyName);
        final String[] instancePaths = AppConnectDatabaseMigrationHelper.buildDatabaseFilePaths(rootPath, instanceName);

        // Index 0 is the database file itself; the others are its journal files.
        if (!new File(legacyPaths[0]).exists() || new File(instancePaths[0]).exists()) {
            return;
        }

        // Both path arrays come from the same helper, so index i names the same kind of file in
        // each. Legacy files that do not exist are skipped. A failed rename stops the loop, and
        // files renamed before it stay at the instance path.
        for (int i = 0; i < legacyPaths.length; i++) {
            final File legacyFile = new File(legacyPaths[i]);

            if (legacyFile.exists() && !legacyFile.renameTo(new File(instancePaths[i]))) {
                logger.error("Could not move database file to the instance", legacyFile.getName());
                return;
            }
        }

        logger.debug("Database files moved to instance", instanceId);
    }
}
