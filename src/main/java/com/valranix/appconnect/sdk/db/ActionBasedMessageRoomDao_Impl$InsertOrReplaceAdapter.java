package com.valranix.appconnect.sdk.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Same bindings as the plain insert adapter, but a row that clashes on _id or another unique
 * column is deleted and the new one written.
 */
final class ActionBasedMessageRoomDao_Impl$InsertOrReplaceAdapter extends EntityInsertionAdapter {
    ActionBasedMessageRoomDao_Impl$InsertOrReplaceAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, Object object) {
        ActionBasedMessageEntity entity = (ActionBasedMessageEntity) object;
        Long id = entity.id;
        // The null check comes first because unboxing a null id would throw.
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
        // Placeholder order must stay in step with bind indices 1, 2 and 3 above.
        return "INSERT OR REPLACE INTO `ActionBasedMessage` (`_id`,`MESSAGE_ID`,`MESSAGE_PAYLOAD`) VALUES (?,?,?)";
    }
}
