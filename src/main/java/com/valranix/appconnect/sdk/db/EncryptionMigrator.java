/*
 * Copies rows from the database file of the opposite encryption setting into the current one.
 * applyMigrations works out both file names and returns early if the old file is absent or if
 * SQLCipher or a 32-byte key is missing. It then opens both files through open, lets copyTables
 * move all rows in one target transaction, closes both, and only then deletes the old files. A
 * failed copy leaves the old files in place, so a later call tries again.
 */
package com.valranix.appconnect.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.util.Encoder;
import com.valranix.appconnect.sdk.util.logging.Logger;

import net.sqlcipher.database.SupportFactory;

import java.io.File;

/**
 * Moves the rows of the database the instance used before encryption was switched on or off into
 * the database it uses now, then deletes the old files. Both files are opened through Room, the
 * encrypted one with the configured key, so no raw key has to be encoded into SQL.
 */
final class EncryptionMigrator {

    /**
     * The tables in the order they are copied.
     */
    private static final String[] TABLES = {"ActionBasedJobInfo", "ActionBasedMessage", "APMRecord", "Events", "Goal", "Inbox", "KeyValue"};

    private final ApplicationContextProvider applicationContextProvider;
    private final AppConnectConfig config;
    private final Logger logger;

    /**
     * The encoder is not needed, because the key is handed to the open helper factory as bytes.
     */
    EncryptionMigrator(final ApplicationContextProvider applicationContextProvider,
                       final AppConnectConfig config,
                       final Encoder encoder,
                       final Logger logger) {
        this.applicationContextProvider = applicationContextProvider;
        this.config = config;
        this.logger = logger;
    }

    void applyMigrations() {
        final boolean encrypted = config.isDatabaseEncryptionEnabled();
        final String instanceId = config.getInstanceId();
        // With encryption on, the source is the unencrypted name and the target the encrypted one;
        // switching the setting off reverses the roles.
        final String sourceName = AppConnectDatabase.buildDatabaseName(instanceId, !encrypted);
        final String targetName = AppConnectDatabase.buildDatabaseName(instanceId, encrypted);
        final String[] sourcePaths = AppConnectDatabaseMigrationHelper.buildDatabaseFilePaths(
                applicationContextProvider.getRootDataDirectory().getAbsolutePath(), sourceName);

        // Index 0 is the database file itself.
        if (!new File(sourcePaths[0]).exists()) {
            // No old file means there is nothing to move, as after a successful run has deleted
            // it.
            return;
        }

        final byte[] key = config.getDatabaseEncryptionKey();
        // Both directions need SQLCipher and the key, because one of the two files is always
        // encrypted; returning here leaves the old file untouched.
        if (!AppConnectDatabase.isSqlCipherAvailable() || key == null || key.length != 32) {
            logger.error("Database encryption migration skipped, encryption is not available");
            return;
        }

        final AppConnectDatabase source = open(sourceName, !encrypted, key);
        final AppConnectDatabase target = open(targetName, encrypted, key);
        try {
            // getWritableDatabase opens each file, which also runs the Room migrations on an older
            // source before any row is read.
            copyTables(source.getOpenHelper().getWritableDatabase(), target.getOpenHelper().getWritableDatabase());
        } catch (Exception e) {
            logger.error("Database encryption migration failed", e);
            // Returning before the deletion loop keeps the source files after a failure; the
            // finally block still closes both databases first.
            return;
        } finally {
            source.close();
            target.close();
        }

        // Deletion happens after close, so no open handle holds the files; a file that cannot be
        // deleted is only logged.
        for (String path : sourcePaths) {
            final File file = new File(path);
            if (file.exists() && !file.delete()) {
                logger.error("Could not delete migrated database file", file.getName());
            }
        }

        logger.debug("Database encryption migration completed, encryption enabled:", encrypted);
    }

    private AppConnectDatabase open(final String name, final boolean encrypted, final byte[] key) {
        final RoomDatabase.Builder<AppConnectDatabase> builder = Room.databaseBuilder(
                        applicationContextProvider.getContext(), AppConnectDatabase.class, name)
                .addMigrations(DatabaseMigrations.MIGRATION_2_3, DatabaseMigrations.MIGRATION_3_4,
                        DatabaseMigrations.MIGRATION_4_5, DatabaseMigrations.MIGRATION_5_6,
                        DatabaseMigrations.MIGRATION_6_7, DatabaseMigrations.MIGRATION_7_8)
                .fallbackToDestructiveMigration();

        // The unencrypted file gets Room's default open helper, so the key is ignored for it.
        if (encrypted) {
            // The factory clears the key it is given after use, so it gets a copy.
            builder.openHelperFactory(new SupportFactory(key.clone(), null, true));
        }

        return builder.build();
    }

    /**
     * Copies every row in one transaction. Row ids are given anew, so rows already in the target
     * are kept; a key already in the KeyValue table keeps its target value.
     */
    private static void copyTables(final SupportSQLiteDatabase source, final SupportSQLiteDatabase target) {
        // Any exception skips setTransactionSuccessful, so endTransaction rolls back and the
        // target keeps none of the copied rows.
        target.beginTransaction();
        try {
            for (String table : TABLES) {
                final Cursor cursor = source.query("SELECT * FROM `" + table + "`");
                try {
                    while (cursor.moveToNext()) {
                        // CONFLICT_IGNORE skips a colliding row instead of aborting the whole
                        // transaction; with _id left out, only the KeyValue key column can
                        // collide.
                        target.insert(table, SQLiteDatabase.CONFLICT_IGNORE, readRow(cursor));
                    }
                } finally {
                    cursor.close();
                }
            }
            target.setTransactionSuccessful();
        } finally {
            target.endTransaction();
        }
    }

    private static ContentValues readRow(final Cursor cursor) {
        final ContentValues values = new ContentValues();

        for (int i = 0; i < cursor.getColumnCount(); i++) {
            final String column = cursor.getColumnName(i);

            // Because the target assigns new ids above its existing ones, copied events sort after
            // the target's own rows in the _id-ordered queue.
            if ("_id".equals(column)) {
                continue;
            }

            // Values are copied by their stored SQLite type rather than the declared column type,
            // so integers become long and reals become double.
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(column, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, cursor.getBlob(i));
                    break;
                // FIELD_TYPE_NULL lands here and is written as an explicit NULL.
                default:
                    values.putNull(column);
                    break;
            }
        }

        return values;
    }
}
