/*
 * Implements the Room data access object for the ActionBasedMessage table: reads rows into
 * ActionBasedMessageEntity objects, inserts them with abort or replace semantics, and deletes them
 * one by one or all at once. Each write runs in its own transaction on the shared RoomDatabase, so
 * a failure part way through rolls back the whole call. The nested adapter classes hold the SQL
 * text and the bind logic, and the DAO methods pass entities to them. Both queries share the same
 * cursor-to-entity mapping, and each pooled query object and cursor is released in a finally
 * block.
 */
package com.valranix.appconnect.sdk.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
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

public final class ActionBasedMessageRoomDao_Impl implements ActionBasedMessageRoomDao {

    /**
     * Database that every statement and transaction in this DAO runs against; all adapters below
     * are built on this same instance.
     */
    private final RoomDatabase database;

    /**
     * Deletes rows by their _id column; it is used by deleteAll(List).
     */
    private final EntityDeletionOrUpdateAdapter<ActionBasedMessageEntity> deletionAdapter;

    /**
     * Uses INSERT OR ABORT, so a conflicting row makes insertAll throw instead of overwriting.
     */
    private final EntityInsertionAdapter<ActionBasedMessageEntity> insertionAdapter;

    /**
     * Uses INSERT OR REPLACE, so a conflicting row is removed and the new one is written in its
     * place.
     */
    private final EntityInsertionAdapter<ActionBasedMessageEntity> insertOrReplaceAdapter;

    /**
     * Reusable compiled statement that empties the table; it must be acquired and released around
     * each use.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Builds each adapter once per DAO; the adapters compile their SQL lazily and reuse it across
     * calls.
     */
    public ActionBasedMessageRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new InsertAllAdapter(database);
        this.insertOrReplaceAdapter = new InsertOrReplaceAdapter(database);
        this.deletionAdapter = new DeleteAdapter(database);
        this.deleteAllStatement = new DeleteAllStatement(database);
    }

    /**
     * No type converters are needed, because every column maps to a Long or String.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void deleteAll(List<ActionBasedMessageEntity> list) {
        // Room throws here if the call is made from inside a suspending (coroutine) transaction,
        // where this blocking API must not run.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Issues one DELETE per entity, matched on id; an entity whose id is null binds NULL,
            // which matches no row, so it is skipped without error.
            this.deletionAdapter.handleMultiple(list);
            // Without this mark, endTransaction rolls back every delete made in this call.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public List<ActionBasedMessageEntity> getAll() {
        // Takes a pooled query object with zero bind arguments; it goes back to the pool in the
        // finally block.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ActionBasedMessage", 0);
        this.database.assertNotSuspendingTransaction();
        // Passes false and null, so the cursor is neither copied into memory nor cancellable.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are found by name rather than by position, so a missing column throws
            // IllegalArgumentException instead of reading the wrong data.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_ID");
            int messagePayloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_PAYLOAD");
            // Sizes the list to the row count, so an empty table yields an empty list, never null.
            ArrayList<ActionBasedMessageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                // Builds the entity from messageId and payload first and sets id afterwards,
                // because the constructor takes only those two values; SQL NULLs become Java
                // nulls.
                ActionBasedMessageEntity entity = new ActionBasedMessageEntity(cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex), cursor.isNull(messagePayloadIndex) ? null : cursor.getString(messagePayloadIndex));
                if (cursor.isNull(idIndex)) {
                    entity.id = null;
                } else {
                    // Boxes the stored long, so null is kept only for a NULL column, not for zero.
                    entity.id = Long.valueOf(cursor.getLong(idIndex));
                }
                result.add(entity);
            }
            return result;
        } finally {
            // Closes the cursor before returning the query to the pool; both steps run even if
            // mapping throws.
            cursor.close();
            query.release();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public List<ActionBasedMessageEntity> getSingleByMessageId(String messageId) {
        // LIMIT 1 caps the result at one row, so the returned list has either zero or one entity.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ActionBasedMessage WHERE MESSAGE_ID = ? LIMIT 1", 1);
        if (messageId == null) {
            // In SQL, comparing with NULL is never true, so a null messageId finds no row and an
            // empty list is returned.
            query.bindNull(1);
        } else {
            query.bindString(1, messageId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_ID");
            int messagePayloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_PAYLOAD");
            ArrayList<ActionBasedMessageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionBasedMessageEntity entity = new ActionBasedMessageEntity(cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex), cursor.isNull(messagePayloadIndex) ? null : cursor.getString(messagePayloadIndex));
                if (cursor.isNull(idIndex)) {
                    entity.id = null;
                } else {
                    entity.id = Long.valueOf(cursor.getLong(idIndex));
                }
                result.add(entity);
            }
            return result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void insertAll(List<ActionBasedMessageEntity> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Inserts the entities in list order; if any one violates a constraint, the abort
            // raises an exception and the transaction rolls back, so none of the list is kept.
            this.insertionAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void insertOrReplace(ActionBasedMessageEntity actionBasedMessageEntity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A single entity is written in its own transaction; an existing row with the same key
            // is replaced.
            this.insertOrReplaceAdapter.insert(actionBasedMessageEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction starts and released only after
        // it ends, so it cannot be handed to another caller while in use.
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            // Returns the count of deleted rows, which is ignored here.
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returning the statement lets later calls reuse the compiled SQL instead of
            // recompiling it.
            this.deleteAllStatement.release(statement);
        }
    }

    /**
     * Binds id, messageId and payload to positions 1, 2 and 3, matching the column order in its
     * INSERT; each null field is bound as SQL NULL.
     */
    private static final class InsertAllAdapter extends EntityInsertionAdapter<ActionBasedMessageEntity> {
        InsertAllAdapter(RoomDatabase database) {
            super(database);
        }

        @Override // androidx.room.EntityInsertionAdapter
        public void bind(SupportSQLiteStatement statement, ActionBasedMessageEntity entity) {
            Long id = entity.id;
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, id.longValue());
            }
            String messageId = entity.messageId;
            if (messageId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, messageId);
            }
            String messagePayload = entity.messagePayload;
            if (messagePayload == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, messagePayload);
            }
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // A null id is bound as NULL, so the value of _id is left to the table definition.
            return "INSERT OR ABORT INTO `ActionBasedMessage` (`_id`,`MESSAGE_ID`,`MESSAGE_PAYLOAD`) VALUES (?,?,?)";
        }
    }

    private static final class InsertOrReplaceAdapter extends EntityInsertionAdapter<ActionBasedMessageEntity> {
        InsertOrReplaceAdapter(RoomDatabase database) {
            super(database);
        }

        @Override // androidx.room.EntityInsertionAdapter
        public void bind(SupportSQLiteStatement statement, ActionBasedMessageEntity entity) {
            Long id = entity.id;
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, id.longValue());
            }
            String messageId = entity.messageId;
            if (messageId == null) {
                statement.bindNull(2);
            } else {
                statement.bindString(2, messageId);
            }
            String messagePayload = entity.messagePayload;
            if (messagePayload == null) {
                statement.bindNull(3);
            } else {
                statement.bindString(3, messagePayload);
            }
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // Uses the same column order and bindings as InsertAllAdapter; only the conflict
            // clause differs.
            return "INSERT OR REPLACE INTO `ActionBasedMessage` (`_id`,`MESSAGE_ID`,`MESSAGE_PAYLOAD`) VALUES (?,?,?)";
        }
    }

    /**
     * Binds only the id, the sole placeholder in its WHERE clause; the other fields are not read.
     */
    private static final class DeleteAdapter extends EntityDeletionOrUpdateAdapter<ActionBasedMessageEntity> {
        DeleteAdapter(RoomDatabase database) {
            super(database);
        }

        @Override // androidx.room.EntityDeletionOrUpdateAdapter
        public void bind(SupportSQLiteStatement statement, ActionBasedMessageEntity entity) {
            Long id = entity.id;
            if (id == null) {
                statement.bindNull(1);
            } else {
                statement.bindLong(1, id.longValue());
            }
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            return "DELETE FROM `ActionBasedMessage` WHERE `_id` = ?";
        }
    }

    private static final class DeleteAllStatement extends SharedSQLiteStatement {
        DeleteAllStatement(RoomDatabase database) {
            super(database);
        }

        @Override // androidx.room.SharedSQLiteStatement
        public String createQuery() {
            // Has no WHERE clause and no bind arguments, so every row is removed.
            return "DELETE FROM ActionBasedMessage";
        }
    }
}
