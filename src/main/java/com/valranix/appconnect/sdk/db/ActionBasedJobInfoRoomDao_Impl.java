/*
 * Room DAO over the ActionBasedJobInfo table, built the same way as the APMRecord DAO. Inserts and
 * deletes by job id go through statements that are compiled once and shared. Each write runs in
 * its own transaction, which commits only when the statement succeeds. The lookup by notification
 * id uses a pooled query that is released in a finally block. Every column is bound and read with
 * explicit null handling, so null fields survive a round trip.
 */
package com.valranix.appconnect.sdk.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the ActionBasedJobInfo table, written in the form Room generates.
 */
public final class ActionBasedJobInfoRoomDao_Impl implements ActionBasedJobInfoRoomDao {

    private final RoomDatabase database;

    /**
     * Shared insert statement that binds all four columns by position, in the order listed in the
     * INSERT.
     */
    private final EntityInsertionAdapter<ActionBasedJobInfoEntity> insertionAdapter;

    private final SharedSQLiteStatement deleteByJobIdStatement;

    public ActionBasedJobInfoRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<ActionBasedJobInfoEntity>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation throw, so the transaction is rolled back
                // instead of committed.
                return "INSERT OR ABORT INTO `ActionBasedJobInfo` (`_id`,`JOB_ID`,`NOTIFICATION_ID`,`DISPLAY_TIME_IN_MILLIS`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, ActionBasedJobInfoEntity entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                if (entity.jobId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.jobId);
                }
                if (entity.notificationId == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.notificationId);
                }
                // Display time is a Long, so it is bound with bindLong; null becomes SQL NULL.
                if (entity.displayTimeInMillis == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.displayTimeInMillis);
                }
            }
        };
        // Compiled once and reused. deleteByJobId acquires it and always releases it.
        this.deleteByJobIdStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM ActionBasedJobInfo WHERE JOB_ID = ?";
            }
        };
    }

    /**
     * No type converters are needed because every column maps directly to a String or a Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public long insert(ActionBasedJobInfoEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Returns the row id of the new row.
            final long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<ActionBasedJobInfoEntity> getByNotificationId(String notificationId) {
        // Rows are sorted so the earliest display time comes first.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ActionBasedJobInfo WHERE NOTIFICATION_ID = ? ORDER BY DISPLAY_TIME_IN_MILLIS ASC", 1);
        // In SQL, "= NULL" matches no row, so a null notification id returns an empty list rather
        // than the rows whose NOTIFICATION_ID is NULL.
        if (notificationId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, notificationId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int jobIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "JOB_ID");
            final int notificationIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "NOTIFICATION_ID");
            final int displayTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "DISPLAY_TIME_IN_MILLIS");
            final List<ActionBasedJobInfoEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Each nullable column is checked with isNull first because getLong returns 0 for
                // NULL, and this keeps a NULL display time as null.
                final ActionBasedJobInfoEntity entity = new ActionBasedJobInfoEntity(
                        cursor.isNull(jobIdIndex) ? null : cursor.getString(jobIdIndex),
                        cursor.isNull(notificationIdIndex) ? null : cursor.getString(notificationIdIndex),
                        cursor.isNull(displayTimeIndex) ? null : cursor.getLong(displayTimeIndex));
                entity.id = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            // Released in finally, together with closing the cursor, so the pooled query goes back
            // even when mapping throws.
            query.release();
        }
    }

    @Override
    public int deleteByJobId(String jobId) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteByJobIdStatement.acquire();
        // As with the lookup, a null job id matches no row, so the delete returns 0.
        if (jobId == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, jobId);
        }
        this.database.beginTransaction();
        try {
            // Returns the number of deleted rows; when several rows share the job id, all of them
            // are deleted.
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            // Released in finally, so the shared statement can be reused after a failed delete.
            this.deleteByJobIdStatement.release(statement);
        }
    }
}
