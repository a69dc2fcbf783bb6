/*
 * Counts the entries in sqlite_master through the RoomDatabase passed in.
 */
package com.valranix.appconnect.sdk.db;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import androidx.room.util.DBUtil;

import java.util.Collections;
import java.util.List;

public final class EncryptionDao_Impl implements EncryptionDao {
  private final RoomDatabase __db;

  public EncryptionDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  @Override
  public int verifyEncryptionKey() throws Exception {
    final String _sql = "SELECT count(*) FROM sqlite_master;";
    // The query takes no bound arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // A failing query throws out of the method. An empty cursor yields 0, and the finally block
    // closes the cursor and releases the pooled statement.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
