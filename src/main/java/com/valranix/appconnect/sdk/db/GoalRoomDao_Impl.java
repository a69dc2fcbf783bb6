/*
 * Implements GoalRoomDao over a RoomDatabase with Room's helper classes. Reads go through
 * DBUtil.query and always close the cursor and release the pooled query. Writes run in their own
 * transaction, so a failure rolls back. The active queries and deleteExpired split goals at the
 * same instant: a goal is active while EXPIRATION_DATE is NULL or later than now, and expired once
 * it is at or before now, so for any given now each goal falls on exactly one side.
 */
package com.valranix.appconnect.sdk.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Goal table, written in the form Room generates. A goal without an expiration
 * date never expires.
 */
public final class GoalRoomDao_Impl implements GoalRoomDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<GoalEntity> insertionAdapter;

    /**
     * Compiled once and reused through acquire and release across deleteExpired calls.
     */
    private final SharedSQLiteStatement deleteExpiredStatement;

    public GoalRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<GoalEntity>(database) {
            @Override
            protected String createQuery() {
                // Columns bind in the order listed here, 1 to 5; a null field binds NULL, so a
                // goal without an expiration stores NULL and stays active.
                return "INSERT OR ABORT INTO `Goal` (`_id`,`PUSH_ID_SCH_ID`,`CONVERSION_EVENT`,`EXPIRATION_DATE`,`PAYLOAD`) VALUES (?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, GoalEntity entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                if (entity.pushIdSchId == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.pushIdSchId);
                }
                if (entity.conversionEvent == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.conversionEvent);
                }
                if (entity.expirationDate == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.expirationDate);
                }
                if (entity.payload == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.payload);
                }
            }
        };
        this.deleteExpiredStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // NULL <= now is not true, so goals without an expiration are never deleted here.
                // With now at 1000, a goal expiring at 1000 is deleted and one expiring at 1001
                // stays.
                return "DELETE FROM Goal WHERE EXPIRATION_DATE <= ?";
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
    public long insert(GoalEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The returned value is the new rowid, which is the _id that SQLite assigns when the
            // entity's id is null.
            final long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<GoalEntity> getActiveByConversionEvent(String conversionEvent, long nowInMillis) {
        // The parentheses keep the expiry test inside the event match; using strict > here treats
        // a goal expiring exactly now as inactive, matching deleteExpired.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Goal WHERE CONVERSION_EVENT = ? AND (EXPIRATION_DATE IS NULL OR EXPIRATION_DATE > ?)", 2);
        // A null event binds NULL, and CONVERSION_EVENT = NULL is never true, so the result is
        // then empty.
        if (conversionEvent == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, conversionEvent);
        }
        query.bindLong(2, nowInMillis);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int pushIdSchIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PUSH_ID_SCH_ID");
            final int conversionEventIndex = CursorUtil.getColumnIndexOrThrow(cursor, "CONVERSION_EVENT");
            final int expirationDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "EXPIRATION_DATE");
            final int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PAYLOAD");
            final List<GoalEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // The constructor's argument order matches the column order of the entity; the id
                // is set afterwards because the constructor does not take it.
                final GoalEntity entity = new GoalEntity(
                        cursor.isNull(pushIdSchIdIndex) ? null : cursor.getString(pushIdSchIdIndex),
                        cursor.isNull(conversionEventIndex) ? null : cursor.getString(conversionEventIndex),
                        cursor.isNull(expirationDateIndex) ? null : cursor.getLong(expirationDateIndex),
                        cursor.isNull(payloadIndex) ? null : cursor.getString(payloadIndex));
                entity.id = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<String> getActiveConversionEvents(long nowInMillis) {
        // DISTINCT collapses goals that share an event into one row; a NULL event still forms its
        // own row and is dropped in the loop.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT DISTINCT CONVERSION_EVENT FROM Goal WHERE EXPIRATION_DATE IS NULL OR EXPIRATION_DATE > ?", 1);
        query.bindLong(1, nowInMillis);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final List<String> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                if (!cursor.isNull(0)) {
                    result.add(cursor.getString(0));
                }
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM Goal WHERE _id IN (");
        // The placeholders match the list size, so two ids give IN (?,?), bound from index 1 in
        // list order; a null id matches no row.
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        final SupportSQLiteStatement statement = this.database.compileStatement(sql.toString());
        int index = 1;
        for (Long id : ids) {
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, id);
            }
            index++;
        }
        this.database.beginTransaction();
        try {
            // The returned count is the number of rows actually removed, so ids that are already
            // gone are not counted.
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int deleteExpired(long nowInMillis) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteExpiredStatement.acquire();
        // Callers pass the current time in epoch milliseconds, the unit of EXPIRATION_DATE.
        statement.bindLong(1, nowInMillis);
        this.database.beginTransaction();
        try {
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            // Release comes after endTransaction, so the shared statement is returned even if the
            // delete throws.
            this.deleteExpiredStatement.release(statement);
        }
    }
}
