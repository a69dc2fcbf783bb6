/*
 * Runs the Inbox SQL through Room's RoomDatabase. The constructor builds the insert and update
 * adapters once, and both share bindEntity for columns 1 to 8. Reads take a pooled
 * RoomSQLiteQuery, bind it, and turn the cursor into entities with readEntities or into ids with
 * readIds. Every write runs in its own beginTransaction, setTransactionSuccessful, endTransaction
 * block, so a throwing statement rolls back. Every read closes its cursor and returns its pooled
 * query in a finally block. Each method first calls assertNotSuspendingTransaction, Room's check
 * on the calling context.
 */
package com.valranix.appconnect.sdk.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Inbox table, written in the form Room generates. Dates are stored as epoch
 * milliseconds.
 */
public final class InboxRoomDao_Impl implements InboxRoomDao {

    private final RoomDatabase database;

    /**
     * Built once and reused for every insert. Its bind goes through bindEntity, so the insert and
     * the update cannot disagree on column order.
     */
    private final EntityInsertionAdapter<InboxEntity> insertionAdapter;

    private final EntityDeletionOrUpdateAdapter<InboxEntity> updateAdapter;

    public InboxRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<InboxEntity>(database) {
            @Override
            protected String createQuery() {
                // OR ABORT makes a constraint violation throw. insert then leaves its transaction
                // without reaching setTransactionSuccessful, so nothing is kept.
                return "INSERT OR ABORT INTO `Inbox` (`_id`,`INBOX_ID`,`TYPE`,`RECEIVED_DATE`,`EXPIRATION_DATE`,`CUSTOMER_ID`,`PAYLOAD`,`STATUS`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InboxEntity entity) {
                bindEntity(statement, entity);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<InboxEntity>(database) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `Inbox` SET `_id` = ?,`INBOX_ID` = ?,`TYPE` = ?,`RECEIVED_DATE` = ?,`EXPIRATION_DATE` = ?,`CUSTOMER_ID` = ?,`PAYLOAD` = ?,`STATUS` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, InboxEntity entity) {
                // Indices 1 to 8 fill the SET list and index 9 is the WHERE _id, taken from the
                // same field. The row is matched by its current id, and _id is rewritten to that
                // same value.
                bindEntity(statement, entity);
                // A null id binds NULL to the WHERE clause, which no row equals. An entity that
                // was never inserted therefore updates nothing and adds 0 to the count.
                if (entity.id == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.id);
                }
            }
        };
    }

    /**
     * No type converters are needed because every column maps directly to a String or a Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    /**
     * Binds the eight columns in table order to the indices 1 to 8.
     */
    static void bindEntity(SupportSQLiteStatement statement, InboxEntity entity) {
        // The index order must match both the INSERT column list and the UPDATE SET list, which
        // name the columns in the same order.
        bindLong(statement, 1, entity.id);
        bindString(statement, 2, entity.inboxId);
        bindString(statement, 3, entity.type);
        bindLong(statement, 4, entity.receivedDate);
        bindLong(statement, 5, entity.expirationDate);
        bindString(statement, 6, entity.customerId);
        bindString(statement, 7, entity.payload);
        bindString(statement, 8, entity.status);
    }

    /**
     * Maps a null Long to SQL NULL instead of unboxing it. bindString below does the same for
     * strings.
     */
    private static void bindLong(SupportSQLiteStatement statement, int index, Long value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value);
        }
    }

    private static void bindString(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * Reads the rows of a SELECT over the Inbox table. A column the query did not select stays
     * null.
     */
    private static List<InboxEntity> readEntities(Cursor cursor) {
        // Indices are looked up once by name before the loop, so the query may return its columns
        // in any order. A missing column yields -1, which readLong and readString turn into null.
        final int idIndex = CursorUtil.getColumnIndex(cursor, "_id");
        final int inboxIdIndex = CursorUtil.getColumnIndex(cursor, "INBOX_ID");
        final int typeIndex = CursorUtil.getColumnIndex(cursor, "TYPE");
        final int receivedDateIndex = CursorUtil.getColumnIndex(cursor, "RECEIVED_DATE");
        final int expirationDateIndex = CursorUtil.getColumnIndex(cursor, "EXPIRATION_DATE");
        final int customerIdIndex = CursorUtil.getColumnIndex(cursor, "CUSTOMER_ID");
        final int payloadIndex = CursorUtil.getColumnIndex(cursor, "PAYLOAD");
        final int statusIndex = CursorUtil.getColumnIndex(cursor, "STATUS");
        // The cursor count only presizes the list. Rows are read with moveToNext, starting from
        // the position before the first row.
        final List<InboxEntity> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(new InboxEntity(
                    readLong(cursor, idIndex),
                    readString(cursor, inboxIdIndex),
                    readString(cursor, typeIndex),
                    readLong(cursor, receivedDateIndex),
                    readLong(cursor, expirationDateIndex),
                    readString(cursor, customerIdIndex),
                    readString(cursor, payloadIndex),
                    readString(cursor, statusIndex)));
        }
        return result;
    }

    /**
     * The -1 test comes first, so a column absent from the query is never read from the cursor.
     */
    private static Long readLong(Cursor cursor, int index) {
        return index == -1 || cursor.isNull(index) ? null : cursor.getLong(index);
    }

    private static String readString(Cursor cursor, int index) {
        return index == -1 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /**
     * Reads column 0 of every row, for queries that select only _id. A NULL id is kept as a null
     * element, so the list length always equals the row count.
     */
    private static List<Long> readIds(Cursor cursor) {
        final List<Long> result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            result.add(cursor.isNull(0) ? null : cursor.getLong(0));
        }
        return result;
    }

    @Override
    public List<InboxEntity> getSelected(SupportSQLiteQuery query) {
        // The query object belongs to the caller and is not released here; only the cursor is
        // closed.
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readEntities(cursor);
        } finally {
            cursor.close();
        }
    }

    @Override
    public long insert(InboxEntity entity) {
        this.database.assertNotSuspendingTransaction();
        // Returns the id SQLite gave the new row, from insertAndReturnId. The insert is kept only
        // if setTransactionSuccessful runs before endTransaction.
        this.database.beginTransaction();
        try {
            final long id = this.insertionAdapter.insertAndReturnId(entity);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public int update(List<InboxEntity> entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per entity and returns the summed count of
            // changed rows. For example, three entities of which one has no matching _id give 2.
            // An empty list gives 0.
            final int updated = this.updateAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
            return updated;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<InboxEntity> getByIds(List<Long> ids) {
        // One placeholder is added per id, so the SQL text changes with the list size. For ids [4,
        // 9] it reads SELECT * FROM Inbox WHERE _id IN (?,?), with 4 bound at index 1 and 9 at
        // index 2.
        final StringBuilder sql = StringUtil.newStringBuilder();
        sql.append("SELECT * FROM Inbox WHERE _id IN (");
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        // Taken from Room's pool with room for ids.size() arguments. It goes back through release
        // in the finally block, after the cursor is closed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql.toString(), ids.size());
        int index = 1;
        for (Long id : ids) {
            // A null id binds NULL, which IN never matches, so it adds no row to the result.
            if (id == null) {
                query.bindNull(index);
            } else {
                query.bindLong(index, id);
            }
            index++;
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readEntities(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<InboxEntity> getByInboxId(String inboxId) {
        // Equality on INBOX_ID returns every row with that value, so the list can hold several
        // entities or none. A null inboxId binds NULL, which = never matches, so the result is
        // empty.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Inbox WHERE INBOX_ID = ?", 1);
        if (inboxId == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, inboxId);
        }
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readEntities(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int deleteByIds(List<Long> ids) {
        this.database.assertNotSuspendingTransaction();
        final StringBuilder sql = StringUtil.newStringBuilder();
        // The statement is built per call, as in getByIds. It is bound before the transaction
        // opens and executed only inside it.
        sql.append("DELETE FROM Inbox WHERE _id IN (");
        StringUtil.appendPlaceholders(sql, ids.size());
        sql.append(")");
        final SupportSQLiteStatement statement = this.database.compileStatement(sql.toString());
        int index = 1;
        for (Long id : ids) {
            bindLong(statement, index, id);
            index++;
        }
        this.database.beginTransaction();
        try {
            // Returns the number of rows removed. Ids without a row do not count, so the result
            // can be smaller than the list.
            final int deleted = statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return deleted;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Long> getExpiredIds(long nowInMillis) {
        // The bound time is inclusive, so a row whose EXPIRATION_DATE equals nowInMillis is
        // expired. A NULL EXPIRATION_DATE fails the comparison and is never returned.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT _id FROM Inbox WHERE EXPIRATION_DATE <= ?", 1);
        query.bindLong(1, nowInMillis);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readIds(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Long> getOldestIds(int count) {
        // Ties on RECEIVED_DATE are broken by _id, so repeated calls choose the same rows. For
        // example, rows (id 5, received 100), (id 3, received 100) and (id 8, received 50) with
        // count 2 give [8, 3]. SQLite sorts NULL dates first, and a negative count sets no limit.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT _id FROM Inbox ORDER BY RECEIVED_DATE ASC, _id ASC LIMIT ?", 1);
        query.bindLong(1, count);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return readIds(cursor);
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public int count() {
        // COUNT(*) always yields exactly one row. The 0 fallback after moveToFirst only covers an
        // empty cursor.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM Inbox", 0);
        this.database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
            query.release();
        }
    }
}
