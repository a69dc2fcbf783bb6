/*
 * Supplies Room with six single-version Migration objects that all run the same idempotent table
 * creation. Room chains them by version, so a file at version 5 runs 5→6, 6→7 and 7→8, executing
 * the same statements three times. Every statement is CREATE TABLE IF NOT EXISTS, so only the
 * first run creates anything and existing rows are never touched. EncryptionMigrator registers all
 * six when it opens a database.
 */
package com.valranix.appconnect.sdk.db;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * The schema steps from version 2 up to version 8. Each step creates the tables of version 8 that
 * a file still lacks and keeps the rows of the tables it has; a table whose columns differ from
 * version 8 fails Room's validation after the steps. A version 1 file has no step and is recreated
 * by the destructive fallback.
 */
final class DatabaseMigrations {

    /**
     * Each constant covers exactly one version step; a step missing from the chain would leave
     * Room no path, and a builder with the destructive fallback would then recreate the file.
     */
    static final Migration MIGRATION_2_3 = new CreateMissingTablesMigration(2, 3);

    static final Migration MIGRATION_3_4 = new CreateMissingTablesMigration(3, 4);

    static final Migration MIGRATION_4_5 = new CreateMissingTablesMigration(4, 5);

    static final Migration MIGRATION_5_6 = new CreateMissingTablesMigration(5, 6);

    static final Migration MIGRATION_6_7 = new CreateMissingTablesMigration(6, 7);

    static final Migration MIGRATION_7_8 = new CreateMissingTablesMigration(7, 8);

    private DatabaseMigrations() {
    }

    private static final class CreateMissingTablesMigration extends Migration {

        CreateMissingTablesMigration(final int startVersion, final int endVersion) {
            super(startVersion, endVersion);
        }

        /**
         * The statements are those of AppConnectDatabase_Impl.createAllTables, so the result
         * passes its schema validation.
         */
        @Override
        public void migrate(@NonNull final SupportSQLiteDatabase database) {
            // Tables are only created, never altered or dropped, so a table that already exists
            // keeps its old columns and rows.
            database.execSQL("CREATE TABLE IF NOT EXISTS `ActionBasedJobInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `JOB_ID` TEXT, `NOTIFICATION_ID` TEXT, `DISPLAY_TIME_IN_MILLIS` INTEGER)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `ActionBasedMessage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MESSAGE_ID` TEXT, `MESSAGE_PAYLOAD` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `APMRecord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PAYLOAD` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PAYLOAD` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Goal` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PUSH_ID_SCH_ID` TEXT, `CONVERSION_EVENT` TEXT, `EXPIRATION_DATE` INTEGER, `PAYLOAD` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `Inbox` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `INBOX_ID` TEXT, `TYPE` TEXT, `RECEIVED_DATE` INTEGER, `EXPIRATION_DATE` INTEGER, `CUSTOMER_ID` TEXT, `PAYLOAD` TEXT, `STATUS` TEXT)");
            database.execSQL("CREATE TABLE IF NOT EXISTS `KeyValue` (`key` TEXT NOT NULL, `string_value` TEXT, `integer_value` INTEGER, `long_value` INTEGER, `float_value` REAL, `boolean_value` INTEGER, PRIMARY KEY(`key`))");
        }
    }
}
