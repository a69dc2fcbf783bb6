/*
 * Implements EventRoomDao against a RoomDatabase using Room's helper classes. Each method first
 * asserts it is not inside a suspending transaction. Reads go through DBUtil.query and close the
 * cursor and release the pooled query in finally. Writes run inside a begin,
 * setTransactionSuccessful, endTransaction block, so a failed statement rolls back. EventDao calls
 * count and deleteOldest right after insert to keep the queue under its limit.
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
 * Room DAO for the Events table, written in the form Room generates. Each write runs in its own
 * transaction.
 */
public final class EventRoomDao_Impl implements EventRoomDao {

    private final RoomDatabase database;

    private final EntityInsertionAdapter<EventEntity> insertionAdapter;

    /**
     * Compiled once and reused through acquire and release, because deleteOldest runs after each
     * insert that exceeds the limit.
     */
    private final SharedSQLiteStatement deleteOldestStatement;

    public EventRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<EventEntity>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint failure throw instead of replacing a row; with _id
                // bound to NULL, as for new entities, SQLite picks the next id.
                return "INSERT OR ABORT INTO `Events` (`_id`,`PAYLOAD`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, EventEntity entity) {
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                if (entity.payload == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.payload);
                }
            }
        };
        this.deleteOldestStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                // The subquery picks the first ? ids in ascending order, so 3 picks the three
                // oldest rows; a negative count means no limit in SQLite and would delete every
                // row.
                return "DELETE FROM Events WHERE _id IN (SELECT _id FROM Events ORDER BY _id ASC LIMIT ?)";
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
    public long insert(EventEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // insertAndReturnId returns the new rowid, which is the _id because that column is the
            // INTEGER PRIMARY KEY.
            final long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<EventEntity> getTop(int limit) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Events ORDER BY _id ASC LIMIT ?", 1);
        // SQLite treats a negative LIMIT as no limit, which is how -1 reads the whole queue; a
        // limit of 0 returns an empty list.
        query.bindLong(1, limit);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            final int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            final int payloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "PAYLOAD");
            // getCount presizes the list to the exact number of rows.
            final List<EventEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                final EventEntity entity = new EventEntity(cursor.isNull(payloadIndex) ? null : cursor.getString(payloadIndex));
                // The id is set after construction because EventEntity's constructor takes only
                // the payload.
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
    public int deleteByIds(List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("DELETE FROM Events WHERE _id IN (");
        // One placeholder is added per id, so three ids give IN (?,?,?), bound from index 1 in
        // list order.
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        final SupportSQLiteStatement statement = this.database.compileStatement(sql.toString());
        int index = 1;
        for (Long id : ids) {
            // A NULL id matches no row, because a NULL comparison is never true in an IN list.
            if (id == null) {
                statement.bindNull(index);
            } else {
                statement.bindLong(index, id);
            }
            index++;
        }
        this.database.beginTransaction();
        try {
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int count() {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Events", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // COUNT(*) always yields one row; the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int deleteOldest(int count) {
        this.database.assertNotSuspendingTransaction();
        final SupportSQLiteStatement statement = this.deleteOldestStatement.acquire();
        statement.bindLong(1, count);
        this.database.beginTransaction();
        try {
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            // The statement is released after endTransaction, so the shared statement is free for
            // the next caller even if the delete throws.
            this.deleteOldestStatement.release(statement);
        }
    }
}
