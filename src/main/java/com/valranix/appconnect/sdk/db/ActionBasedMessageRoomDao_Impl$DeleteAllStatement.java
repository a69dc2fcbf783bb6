package com.valranix.appconnect.sdk.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

/**
 * Clears the whole table. It takes no arguments, so one compiled instance can be shared across
 * calls.
 */
final class ActionBasedMessageRoomDao_Impl$DeleteAllStatement extends SharedSQLiteStatement {
    ActionBasedMessageRoomDao_Impl$DeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override // androidx.room.SharedSQLiteStatement
    public String createQuery() {
        return "DELETE FROM ActionBasedMessage";
    }
}
