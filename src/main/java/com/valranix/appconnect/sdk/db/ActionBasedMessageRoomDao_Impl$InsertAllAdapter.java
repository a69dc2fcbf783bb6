package com.valranix.appconnect.sdk.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Insert adapter for INSERT OR ABORT. Bind indices 1 to 3 must follow the column order _id,
 * MESSAGE_ID, MESSAGE_PAYLOAD in createQuery.
 */
final class ActionBasedMessageRoomDao_Impl$InsertAllAdapter extends EntityInsertionAdapter {
    ActionBasedMessageRoomDao_Impl$InsertAllAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityInsertionAdapter
    public void bind(SupportSQLiteStatement statement, Object object) {
        ActionBasedMessageEntity entity = (ActionBasedMessageEntity) object;
        Long id = entity.id;
        // id is checked for null first because longValue() on a null Long would throw.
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
        return "INSERT OR ABORT INTO `ActionBasedMessage` (`_id`,`MESSAGE_ID`,`MESSAGE_PAYLOAD`) VALUES (?,?,?)";
    }
}
