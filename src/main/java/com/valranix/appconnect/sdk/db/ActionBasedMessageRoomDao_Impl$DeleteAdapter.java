package com.valranix.appconnect.sdk.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes one row per entity by primary key. Only id is bound, so the message fields play no part
 * in matching.
 */
final class ActionBasedMessageRoomDao_Impl$DeleteAdapter extends EntityDeletionOrUpdateAdapter {
    ActionBasedMessageRoomDao_Impl$DeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(SupportSQLiteStatement statement, Object object) {
        Long id = ((ActionBasedMessageEntity) object).id;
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
