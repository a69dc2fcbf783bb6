/*
 * Converts KeyValueEntity objects to KeyValue rows and back. insertOrReplace binds all six columns
 * through an adapter built once, get reads the first matching row column by column, and delete
 * reuses one shared compiled statement. Writes run in their own transactions. Reads close their
 * cursor and release their pooled query in finally blocks. Booleans are stored as 0 or 1, and
 * floats are bound as doubles.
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

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the KeyValue table, written in the form Room generates. A write to an existing key
 * replaces its row.
 */
public final class KeyValueRoomDao_Impl implements KeyValueRoomDao {

    private final RoomDatabase database;

    /**
     * OR REPLACE removes the row that conflicts on the key and inserts the new one. Any column not
     * set on the entity ends up NULL instead of keeping its old value.
     */
    private final EntityInsertionAdapter<KeyValueEntity> insertOrReplaceAdapter;

    private final SharedSQLiteStatement deleteStatement;

    public KeyValueRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertOrReplaceAdapter = new EntityInsertionAdapter<KeyValueEntity>(database) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `KeyValue` (`key`,`string_value`,`integer_value`,`long_value`,`float_value`,`boolean_value`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, KeyValueEntity entity) {
                if (entity.key == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.key);
                }
                if (entity.stringValue == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.stringValue);
                }
                if (entity.integerValue == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindLong(3, entity.integerValue);
                }
                if (entity.longValue == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindLong(4, entity.longValue);
                }
                if (entity.floatValue == null) {
                    statement.bindNull(5);
                } else {
                    // The float is widened to double for binding; getFloat in get narrows it back.
                    statement.bindDouble(5, entity.floatValue);
                }
                if (entity.booleanValue == null) {
                    statement.bindNull(6);
                } else {
                    // true binds 1 and false binds 0. get reads any nonzero stored number back as
                    // true.
                    statement.bindLong(6, entity.booleanValue ? 1 : 0);
                }
            }
        };
        // Compiles the DELETE once and lends the same statement to each call in turn. acquire and
        // release must be paired, and delete does this in its finally block.
        this.deleteStatement = new SharedSQLiteStatement(database) {
            @Override
            protected String createQuery() {
                return "DELETE FROM KeyValue WHERE `key` = ?";
            }
        };
    }

    /**
     * No type converters are needed because every column maps to a plain Java type.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public KeyValueEntity get(String key) {
        // LIMIT 1 stops at the first row. Since key is the primary key, at most one row can match
        // anyway.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM KeyValue WHERE `key` = ? LIMIT 1", 1);
        if (key == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, key);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // getColumnIndexOrThrow runs before the row check, so a table missing any of these
            // columns throws even when the key is absent.
            final int keyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "key");
            final int stringIndex = CursorUtil.getColumnIndexOrThrow(cursor, "string_value");
            final int integerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "integer_value");
            final int longIndex = CursorUtil.getColumnIndexOrThrow(cursor, "long_value");
            final int floatIndex = CursorUtil.getColumnIndexOrThrow(cursor, "float_value");
            final int booleanIndex = CursorUtil.getColumnIndexOrThrow(cursor, "boolean_value");
            // With no row for the key, null is returned, and the finally block still closes the
            // cursor and releases the query.
            if (!cursor.moveToFirst()) {
                return null;
            }
            final KeyValueEntity entity = new KeyValueEntity(cursor.getString(keyIndex));
            entity.stringValue = cursor.isNull(stringIndex) ? null : cursor.getString(stringIndex);
            // Each value column tests isNull first, so a stored NULL comes back as Java null
            // rather than a number.
            entity.integerValue = cursor.isNull(integerIndex) ? null : cursor.getInt(integerIndex);
            entity.longValue = cursor.isNull(longIndex) ? null : cursor.getLong(longIndex);
            entity.floatValue = cursor.isNull(floatIndex) ? null : cursor.getFloat(floatIndex);
            entity.booleanValue = cursor.isNull(booleanIndex) ? null : cursor.getInt(booleanIndex) != 0;
            return entity;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public void insertOrReplace(KeyValueEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.insertOrReplaceAdapter.insert(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int delete(String key) {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is bound before the transaction opens. Binding index 1 on every
        // call overwrites the key from the previous use.
        final SupportSQLiteStatement statement = this.deleteStatement.acquire();
        if (key == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, key);
        }
        this.database.beginTransaction();
        try {
            // Returns the number of rows removed, which is 0 when the key had no row.
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
            // The statement goes back to the shared pool only after the transaction ends, and it
            // does so even when executeUpdateDelete throws.
            this.deleteStatement.release(statement);
        }
    }
}
