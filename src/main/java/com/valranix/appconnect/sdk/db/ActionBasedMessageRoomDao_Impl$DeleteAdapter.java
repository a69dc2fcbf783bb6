package com.valranix.appconnect.sdk.db;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import b1.m_2;

/**
 * Deletes one row per entity by primary key. Only id is bound, so the message fields play no part
 * in matching.
 */
final class ActionBasedMessageRoomDao_Impl$DeleteAdapter extends EntityDeletionOrUpdateAdapter {
    ActionBasedMessageRoomDao_Impl$DeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.EntityDeletionOrUpdateAdapter
    public void bind(m_2 statement, Object object) {
        Long id = ((ActionBasedMessageEntity) object).id;
        if (id == null) {
            statement.n1(1);
        } else {
            statement.I0(1, id.longValue());
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM `ActionBasedMessage` WHERE `_id` = ?";
    }
}
