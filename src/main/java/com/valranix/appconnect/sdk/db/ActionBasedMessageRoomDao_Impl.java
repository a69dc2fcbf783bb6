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

/**
 * Room DAO for the ActionBasedMessage table. Each write runs in its own transaction, so a batch
 * that throws part-way is rolled back as a whole.
 */
public final class ActionBasedMessageRoomDao_Impl implements ActionBasedMessageRoomDao {

    private final RoomDatabase database;

    private final EntityDeletionOrUpdateAdapter<ActionBasedMessageEntity> deletionAdapter;

    private final EntityInsertionAdapter<ActionBasedMessageEntity> insertionAdapter;

    private final EntityInsertionAdapter<ActionBasedMessageEntity> insertOrReplaceAdapter;

    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * The adapters and the shared delete statement are built once per DAO and reused for every
     * call on this database.
     */
    public ActionBasedMessageRoomDao_Impl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new ActionBasedMessageRoomDao_Impl$InsertAllAdapter(database);
        this.insertOrReplaceAdapter = new ActionBasedMessageRoomDao_Impl$InsertOrReplaceAdapter(database);
        this.deletionAdapter = new ActionBasedMessageRoomDao_Impl$DeleteAdapter(database);
        this.deleteAllStatement = new ActionBasedMessageRoomDao_Impl$DeleteAllStatement(database);
    }

    /**
     * No type converters are needed because every column maps directly to a String or a Long.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void deleteAll(List<ActionBasedMessageEntity> list) {
        // Room rejects these blocking calls inside a suspending transaction, and this check throws
        // before any statement runs.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deletionAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public List<ActionBasedMessageEntity> getAll() {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ActionBasedMessage", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column positions are looked up by name rather than assumed from the SELECT * order.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int messageIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_ID");
            int messagePayloadIndex = CursorUtil.getColumnIndexOrThrow(cursor, "MESSAGE_PAYLOAD");
            ArrayList<ActionBasedMessageEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                ActionBasedMessageEntity entity = new ActionBasedMessageEntity(cursor.isNull(messageIdIndex) ? null : cursor.getString(messageIdIndex), cursor.isNull(messagePayloadIndex) ? null : cursor.getString(messagePayloadIndex));
                // _id is set after construction because the constructor takes only the two message
                // columns. A NULL _id stays null instead of becoming 0 from getLong.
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
    public List<ActionBasedMessageEntity> getSingleByMessageId(String messageId) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM ActionBasedMessage WHERE MESSAGE_ID = ? LIMIT 1", 1);
        if (messageId == null) {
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
            this.insertOrReplaceAdapter.insert(actionBasedMessageEntity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override // com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.deleteAllStatement.acquire();
        this.database.beginTransaction();
        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(statement);
        }
    }
}
