/*
 * Opens and checks the SQLite schema behind AppConnectDatabase through Room, and hands out one
 * lazily built instance of each DAO. createOpenHelper wires a RoomOpenHelper delegate that
 * creates, drops and validates the seven tables and records an identity hash in room_master_table;
 * Room calls its hooks on first creation, on open and around migrations. createInvalidationTracker
 * names the same seven tables so change notifications cover them, and clearAllTables empties them
 * in one transaction. Each DAO accessor passes this instance as the RoomDatabase the DAO queries
 * through, and each DAO field is written at most once, under the lock on this object.
 */
package com.valranix.appconnect.sdk.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppConnectDatabase_Impl extends AppConnectDatabase {
  /**
   * Each DAO field stays null until its accessor first runs; volatile lets a thread that reads a
   * non-null value without the lock see a fully constructed instance.
   */
  private volatile InboxRoomDao_Impl inboxRoomDao;

  private volatile KeyValueRoomDao_Impl keyValueRoomDao;

  private volatile APMRecordRoomDao_Impl apmRecordDao;

  private volatile EventRoomDao_Impl eventDao;

  private volatile GoalRoomDao_Impl goalRoomDao;

  private volatile ActionBasedJobInfoRoomDao_Impl actionBasedJobInfoDao;

  private volatile ActionBasedMessageRoomDao_Impl actionBasedMessageDao;

  private volatile EncryptionDao_Impl encryptionDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 8 given to the delegate is the schema version Room compares with the version stored in
    // the file to choose between create, migrate and plain open; the two strings after the
    // delegate are the identity hash that createAllTables writes and a legacy hash, and Room
    // checks the stored hash against them when an existing file is opened.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(8) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every table except KeyValue uses an AUTOINCREMENT integer _id as its key, and IF NOT
        // EXISTS keeps the call harmless when a table is already present; each statement must
        // match the column list in onValidateSchema exactly, or the next open fails validation.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionBasedJobInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `JOB_ID` TEXT, `NOTIFICATION_ID` TEXT, `DISPLAY_TIME_IN_MILLIS` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ActionBasedMessage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `MESSAGE_ID` TEXT, `MESSAGE_PAYLOAD` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `APMRecord` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PAYLOAD` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Events` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PAYLOAD` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Goal` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `PUSH_ID_SCH_ID` TEXT, `CONVERSION_EVENT` TEXT, `EXPIRATION_DATE` INTEGER, `PAYLOAD` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Inbox` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `INBOX_ID` TEXT, `TYPE` TEXT, `RECEIVED_DATE` INTEGER, `EXPIRATION_DATE` INTEGER, `CUSTOMER_ID` TEXT, `PAYLOAD` TEXT, `STATUS` TEXT)");
        // KeyValue keeps one row per non-null text key, with a nullable column for each value
        // type, so two rows with the same key cannot exist.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `KeyValue` (`key` TEXT NOT NULL, `string_value` TEXT, `integer_value` INTEGER, `long_value` INTEGER, `float_value` REAL, `boolean_value` INTEGER, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The stored hash must equal the identity hash passed to RoomOpenHelper below; if it
        // differs on a later open, Room refuses the file rather than read a schema it was not
        // built for.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a3a747ece30a942941c013cbf475cc07')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Room runs this only for a destructive migration: every row in the seven tables is lost,
        // and the registered callbacks are told only after all the drops have run.
        _db.execSQL("DROP TABLE IF EXISTS `ActionBasedJobInfo`");
        _db.execSQL("DROP TABLE IF EXISTS `ActionBasedMessage`");
        _db.execSQL("DROP TABLE IF EXISTS `APMRecord`");
        _db.execSQL("DROP TABLE IF EXISTS `Events`");
        _db.execSQL("DROP TABLE IF EXISTS `Goal`");
        _db.execSQL("DROP TABLE IF EXISTS `Inbox`");
        _db.execSQL("DROP TABLE IF EXISTS `KeyValue`");
        // mCallbacks can be null when no callback was registered, so each loop over it is guarded.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // This runs after createAllTables on a fresh file, so callbacks already see the full
        // schema, for example when seeding rows.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set and the invalidation tracker initialised before the callbacks run,
        // so a callback that queries or writes already has change tracking in place.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // This removes full-text-search sync triggers before migrations run; none of the tables
        // declared here is a full-text table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Left empty; nothing is recreated after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // This runs after creation or migration. For each table it builds the expected TableInfo,
      // reads the actual one from the file, and returns a failed result at the first mismatch,
      // naming the table and entity with both descriptions, so Room raises an error before any DAO
      // touches the data. Tables are checked in the same order as in createAllTables.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsActionBasedJobInfo = new HashMap<String, TableInfo.Column>(4);
        // The column arguments are name, SQL type, not-null flag, primary-key position (1 for _id,
        // 0 for ordinary columns) and default value. For example, _id is nullable with position 1
        // because it was declared INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL.
        _columnsActionBasedJobInfo.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionBasedJobInfo.put("JOB_ID", new TableInfo.Column("JOB_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionBasedJobInfo.put("NOTIFICATION_ID", new TableInfo.Column("NOTIFICATION_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionBasedJobInfo.put("DISPLAY_TIME_IN_MILLIS", new TableInfo.Column("DISPLAY_TIME_IN_MILLIS", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the file must have none either; an index added to
        // the table by hand would make equals fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionBasedJobInfo = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActionBasedJobInfo = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionBasedJobInfo = new TableInfo("ActionBasedJobInfo", _columnsActionBasedJobInfo, _foreignKeysActionBasedJobInfo, _indicesActionBasedJobInfo);
        final TableInfo _existingActionBasedJobInfo = TableInfo.read(_db, "ActionBasedJobInfo");
        if (! _infoActionBasedJobInfo.equals(_existingActionBasedJobInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "ActionBasedJobInfo(com.valranix.appconnect.sdk.db.ActionBasedJobInfoEntity).\n"
                  + " Expected:\n" + _infoActionBasedJobInfo + "\n"
                  + " Found:\n" + _existingActionBasedJobInfo);
        }
        final HashMap<String, TableInfo.Column> _columnsActionBasedMessage = new HashMap<String, TableInfo.Column>(3);
        _columnsActionBasedMessage.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionBasedMessage.put("MESSAGE_ID", new TableInfo.Column("MESSAGE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsActionBasedMessage.put("MESSAGE_PAYLOAD", new TableInfo.Column("MESSAGE_PAYLOAD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysActionBasedMessage = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesActionBasedMessage = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoActionBasedMessage = new TableInfo("ActionBasedMessage", _columnsActionBasedMessage, _foreignKeysActionBasedMessage, _indicesActionBasedMessage);
        final TableInfo _existingActionBasedMessage = TableInfo.read(_db, "ActionBasedMessage");
        if (! _infoActionBasedMessage.equals(_existingActionBasedMessage)) {
          return new RoomOpenHelper.ValidationResult(false, "ActionBasedMessage(com.valranix.appconnect.sdk.db.ActionBasedMessageEntity).\n"
                  + " Expected:\n" + _infoActionBasedMessage + "\n"
                  + " Found:\n" + _existingActionBasedMessage);
        }
        final HashMap<String, TableInfo.Column> _columnsAPMRecord = new HashMap<String, TableInfo.Column>(2);
        _columnsAPMRecord.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAPMRecord.put("PAYLOAD", new TableInfo.Column("PAYLOAD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAPMRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAPMRecord = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAPMRecord = new TableInfo("APMRecord", _columnsAPMRecord, _foreignKeysAPMRecord, _indicesAPMRecord);
        final TableInfo _existingAPMRecord = TableInfo.read(_db, "APMRecord");
        if (! _infoAPMRecord.equals(_existingAPMRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "APMRecord(com.valranix.appconnect.sdk.db.APMRecordEntity).\n"
                  + " Expected:\n" + _infoAPMRecord + "\n"
                  + " Found:\n" + _existingAPMRecord);
        }
        final HashMap<String, TableInfo.Column> _columnsEvents = new HashMap<String, TableInfo.Column>(2);
        _columnsEvents.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEvents.put("PAYLOAD", new TableInfo.Column("PAYLOAD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEvents = new TableInfo("Events", _columnsEvents, _foreignKeysEvents, _indicesEvents);
        final TableInfo _existingEvents = TableInfo.read(_db, "Events");
        if (! _infoEvents.equals(_existingEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "Events(com.valranix.appconnect.sdk.db.EventEntity).\n"
                  + " Expected:\n" + _infoEvents + "\n"
                  + " Found:\n" + _existingEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsGoal = new HashMap<String, TableInfo.Column>(5);
        _columnsGoal.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoal.put("PUSH_ID_SCH_ID", new TableInfo.Column("PUSH_ID_SCH_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoal.put("CONVERSION_EVENT", new TableInfo.Column("CONVERSION_EVENT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoal.put("EXPIRATION_DATE", new TableInfo.Column("EXPIRATION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGoal.put("PAYLOAD", new TableInfo.Column("PAYLOAD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGoal = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGoal = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGoal = new TableInfo("Goal", _columnsGoal, _foreignKeysGoal, _indicesGoal);
        final TableInfo _existingGoal = TableInfo.read(_db, "Goal");
        if (! _infoGoal.equals(_existingGoal)) {
          return new RoomOpenHelper.ValidationResult(false, "Goal(com.valranix.appconnect.sdk.db.GoalEntity).\n"
                  + " Expected:\n" + _infoGoal + "\n"
                  + " Found:\n" + _existingGoal);
        }
        final HashMap<String, TableInfo.Column> _columnsInbox = new HashMap<String, TableInfo.Column>(8);
        _columnsInbox.put("_id", new TableInfo.Column("_id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("INBOX_ID", new TableInfo.Column("INBOX_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("TYPE", new TableInfo.Column("TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("RECEIVED_DATE", new TableInfo.Column("RECEIVED_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("EXPIRATION_DATE", new TableInfo.Column("EXPIRATION_DATE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("CUSTOMER_ID", new TableInfo.Column("CUSTOMER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("PAYLOAD", new TableInfo.Column("PAYLOAD", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInbox.put("STATUS", new TableInfo.Column("STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysInbox = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInbox = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoInbox = new TableInfo("Inbox", _columnsInbox, _foreignKeysInbox, _indicesInbox);
        final TableInfo _existingInbox = TableInfo.read(_db, "Inbox");
        if (! _infoInbox.equals(_existingInbox)) {
          return new RoomOpenHelper.ValidationResult(false, "Inbox(com.valranix.appconnect.sdk.db.InboxEntity).\n"
                  + " Expected:\n" + _infoInbox + "\n"
                  + " Found:\n" + _existingInbox);
        }
        final HashMap<String, TableInfo.Column> _columnsKeyValue = new HashMap<String, TableInfo.Column>(6);
        // key is the only column flagged not-null, which matches the NOT NULL in its CREATE
        // statement; changing either one alone would fail validation.
        _columnsKeyValue.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValue.put("string_value", new TableInfo.Column("string_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValue.put("integer_value", new TableInfo.Column("integer_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValue.put("long_value", new TableInfo.Column("long_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValue.put("float_value", new TableInfo.Column("float_value", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsKeyValue.put("boolean_value", new TableInfo.Column("boolean_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysKeyValue = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesKeyValue = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoKeyValue = new TableInfo("KeyValue", _columnsKeyValue, _foreignKeysKeyValue, _indicesKeyValue);
        final TableInfo _existingKeyValue = TableInfo.read(_db, "KeyValue");
        if (! _infoKeyValue.equals(_existingKeyValue)) {
          return new RoomOpenHelper.ValidationResult(false, "KeyValue(com.valranix.appconnect.sdk.db.KeyValueEntity).\n"
                  + " Expected:\n" + _infoKeyValue + "\n"
                  + " Found:\n" + _existingKeyValue);
        }
        // Reached only when all seven tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a3a747ece30a942941c013cbf475cc07", "c84c113e0d97fea45c87e0d2fd07e434");
    // The open helper gets the configured file name and this callback, and the factory from the
    // configuration supplies the SQLite implementation, so opening, upgrading and validation all
    // run through _openCallback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so both maps are empty and only the seven listed table
    // names are observed; a table not listed here would send no invalidation.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ActionBasedJobInfo","ActionBasedMessage","APMRecord","Events","Goal","Inbox","KeyValue");
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread, because it deletes every row and may rewrite the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All seven deletes commit together; if one throws, the transaction ends without being
      // marked successful and the rows stay.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ActionBasedJobInfo`");
      _db.execSQL("DELETE FROM `ActionBasedMessage`");
      _db.execSQL("DELETE FROM `APMRecord`");
      _db.execSQL("DELETE FROM `Events`");
      _db.execSQL("DELETE FROM `Goal`");
      _db.execSQL("DELETE FROM `Inbox`");
      _db.execSQL("DELETE FROM `KeyValue`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs whether or not the deletes succeeded; a FULL WAL checkpoint copies committed
      // changes into the main database file before VACUUM.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM shrinks the file but is skipped while an outer transaction is still open, because
      // SQLite rejects VACUUM inside a transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation declares, so Room can
    // check that the required converters were supplied; EncryptionDao's list is empty.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(InboxRoomDao.class, InboxRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(KeyValueRoomDao.class, KeyValueRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(APMRecordRoomDao.class, APMRecordRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EventRoomDao.class, EventRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GoalRoomDao.class, GoalRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActionBasedJobInfoRoomDao.class, ActionBasedJobInfoRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ActionBasedMessageRoomDao.class, ActionBasedMessageRoomDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(EncryptionDao.class, EncryptionDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are required.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are returned, so Room adds none to the migration path.
    return Arrays.asList();
  }

  /**
   * Double-checked lazy creation: the unlocked read serves the common case, and the second null
   * check inside the lock stops two racing threads from each building a DAO. Every accessor below
   * follows the same pattern with its own field.
   */
  @Override
  public InboxRoomDao inboxRoomDao() {
    if (inboxRoomDao != null) {
      return inboxRoomDao;
    } else {
      synchronized(this) {
        if(inboxRoomDao == null) {
          inboxRoomDao = new InboxRoomDao_Impl(this);
        }
        return inboxRoomDao;
      }
    }
  }

  /**
   * Despite its name, this returns the KeyValue DAO held in keyValueRoomDao.
   */
  @Override
  public KeyValueRoomDao customerRoomDao() {
    if (keyValueRoomDao != null) {
      return keyValueRoomDao;
    } else {
      synchronized(this) {
        if(keyValueRoomDao == null) {
          keyValueRoomDao = new KeyValueRoomDao_Impl(this);
        }
        return keyValueRoomDao;
      }
    }
  }

  @Override
  public APMRecordRoomDao apmRecordRoomDao() {
    if (apmRecordDao != null) {
      return apmRecordDao;
    } else {
      synchronized(this) {
        if(apmRecordDao == null) {
          apmRecordDao = new APMRecordRoomDao_Impl(this);
        }
        return apmRecordDao;
      }
    }
  }

  @Override
  public EventRoomDao eventRoomDao() {
    if (eventDao != null) {
      return eventDao;
    } else {
      synchronized(this) {
        if(eventDao == null) {
          eventDao = new EventRoomDao_Impl(this);
        }
        return eventDao;
      }
    }
  }

  @Override
  public GoalRoomDao goalRoomDao() {
    if (goalRoomDao != null) {
      return goalRoomDao;
    } else {
      synchronized(this) {
        if(goalRoomDao == null) {
          goalRoomDao = new GoalRoomDao_Impl(this);
        }
        return goalRoomDao;
      }
    }
  }

  @Override
  public ActionBasedJobInfoRoomDao actionBasedJobInfoRoomDao() {
    if (actionBasedJobInfoDao != null) {
      return actionBasedJobInfoDao;
    } else {
      synchronized(this) {
        if(actionBasedJobInfoDao == null) {
          actionBasedJobInfoDao = new ActionBasedJobInfoRoomDao_Impl(this);
        }
        return actionBasedJobInfoDao;
      }
    }
  }

  @Override
  public ActionBasedMessageRoomDao actionBasedMessageRoomDao() {
    if (actionBasedMessageDao != null) {
      return actionBasedMessageDao;
    } else {
      synchronized(this) {
        if(actionBasedMessageDao == null) {
          actionBasedMessageDao = new ActionBasedMessageRoomDao_Impl(this);
        }
        return actionBasedMessageDao;
      }
    }
  }

  /**
   * Same lazy pattern; EncryptionDao_Impl receives this database and runs its count query through
   * it.
   */
  @Override
  public EncryptionDao encryptionRoomDao() {
    if (encryptionDao != null) {
      return encryptionDao;
    } else {
      synchronized(this) {
        if(encryptionDao == null) {
          encryptionDao = new EncryptionDao_Impl(this);
        }
        return encryptionDao;
      }
    }
  }
}
