package com.valranix.appconnect.sdk.db;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.ApplicationContextProvider;
import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationDBI;
import com.valranix.appconnect.sdk.actionbased.dao.ActionBasedDao;
import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.noop.NoOpAppConnectDBI;
import com.valranix.appconnect.sdk.goal.db.GoalDao;
import com.valranix.appconnect.sdk.goal.db.GoalDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxDataDBI;
import com.valranix.appconnect.sdk.inbox.query.InboxDao;
import com.valranix.appconnect.sdk.internal.DatabaseNameBuilder;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.sqlcipher.database.SupportFactory;

public abstract class AppConnectDatabase extends RoomDatabase implements AppConnectDBI {
    /**
     * Shared by all instances; computeIfAbsent creates at most one executor per key class, even
     * when several threads ask at once.
     */
    private static final ConcurrentHashMap<Class<?>, DatabaseThreadPoolExecutor> threadPoolExecutors = new ConcurrentHashMap<>();
    private static final DatabaseHandlerImpl handler = new DatabaseHandlerImpl();
    /**
     * Must be declared before the DAO fields below, because their initializers read it; all six
     * share this one provider and so share its limits and logger.
     */
    private final AppConnectDaoProvider daoProvider = new AppConnectDaoProvider(this);
    private final EventDao eventDB = new EventDao(this.daoProvider, new DaoTypeReference(EventRoomDao.class));
    private final APMDao apmDB = new APMDao(this.daoProvider, new DaoTypeReference(APMRecordRoomDao.class));
    private final InboxDao inboxDao = new InboxDao(this.daoProvider, new DaoTypeReference(InboxRoomDao.class));
    private final GoalDao goalDao = new GoalDao(this.daoProvider, new DaoTypeReference(GoalRoomDao.class));
    private final KeyValueDao keyValueDao = new KeyValueDao(this.daoProvider, new DaoTypeReference(KeyValueRoomDao.class));
    private final ActionBasedDao actionBasedDao = new ActionBasedDao(this.daoProvider, new DaoTypeReference(ActionBasedMessageRoomDao.class), new DaoTypeReference(ActionBasedJobInfoRoomDao.class));

    protected AppConnectDatabase() {
    }

    /**
     * Does nothing when the key was accepted; otherwise it closes the database, so later queries
     * on this instance fail rather than use a database opened with the wrong key.
     */
    private static void logEncryptionKeyResult(Logger logger, AppConnectDatabase appConnectDatabase, Boolean keyAccepted) {
        if (keyAccepted) {
            return;
        }
        logger.error("Database encryption key not accepted, NO-OP instance will be used");
        try {
            appConnectDatabase.close();
        } catch (Exception e) {
            logger.error("Could not close database", e.toString());
        }
    }

    public static DatabaseHandler getHandler() {
        return handler;
    }

    public static DatabaseThreadPoolExecutor getThreadPoolExecutorFor(Class<?> cls) {
        // The first call for a class creates its executor; later calls for the same class return
        // that same instance.
        return threadPoolExecutors.computeIfAbsent(cls, key -> new DatabaseThreadPoolExecutorImpl(TimeUnit.SECONDS, new LinkedBlockingQueue<>(), new ConnectTaggedLog(ConnectCommonLog.getInstance(), "DatabaseThreadPoolExecutor")));
    }

    public static AppConnectDBI newInstance(ApplicationContextProvider applicationContextProvider, AppConnectConfig appConnectConfig, Logger logger) {
        boolean keyValid;
        Logger log = new ConnectTaggedLog(logger, "Database");
        log.debug("Database setup started");
        String instanceId = appConnectConfig.getInstanceId();
        boolean databaseEncryptionEnabled = appConnectConfig.isDatabaseEncryptionEnabled();
        // Registers step-by-step migrations from version 2 to 8; Room chains them, for example
        // applying 3 to 4, 4 to 5 and 5 to 6 to go from version 3 to version 6.
        RoomDatabase.Builder<AppConnectDatabase> builder = Room.databaseBuilder(applicationContextProvider.getContext(), AppConnectDatabase.class, buildDatabaseName(instanceId, databaseEncryptionEnabled)).addMigrations(DatabaseMigrations.MIGRATION_2_3, DatabaseMigrations.MIGRATION_3_4, DatabaseMigrations.MIGRATION_4_5, DatabaseMigrations.MIGRATION_5_6, DatabaseMigrations.MIGRATION_6_7, DatabaseMigrations.MIGRATION_7_8);
        boolean encryptionConfigured = false;
        // When no migration path exists, Room drops and recreates the tables instead of failing,
        // and stored rows are lost.
        builder.fallbackToDestructiveMigration();
        if (databaseEncryptionEnabled) {
            // Checks by class name whether SQLCipher is on the classpath before the builder
            // references its factory.
            if (!isSqlCipherAvailable()) {
                log.error("Database encryption setup failed, required dependencies not available");
                return new NoOpAppConnectDBI(log);
            }
            byte[] databaseEncryptionKey = appConnectConfig.getDatabaseEncryptionKey();
            // a raw key must be exactly 32 bytes
            if (databaseEncryptionKey != null && databaseEncryptionKey.length == 32) {
                keyValid = true;
            } else {
                log.error("Database encryption key is invalid");
                keyValid = false;
            }
            if (keyValid) {
                builder.openHelperFactory(new SupportFactory(databaseEncryptionKey, null, true));
                encryptionConfigured = true;
            }
            // Holds exactly when keyValid did, so a missing or wrongly sized key ends here with
            // the no-op instance.
            if (!encryptionConfigured) {
                log.error("Database encryption setup failed, NO-OP instance will be used");
                return new NoOpAppConnectDBI(log);
            }
        }
        AppConnectDatabase appConnectDatabase = builder.build();
        // Replaces the provider's default limits and logger before any caller receives the
        // database.
        appConnectDatabase.daoProvider.setupDependencies(appConnectConfig, log);
        if (databaseEncryptionEnabled) {
            // the key is verified off the calling thread; a rejected key closes the database
            checkEncryptionKeyAsync(appConnectDatabase, result -> logEncryptionKeyResult(log, appConnectDatabase, result), log);
        }
        log.debug("Database setup successful, encryption enabled:", databaseEncryptionEnabled);
        return appConnectDatabase;
    }

    /**
     * The DAO objects are final and created once, so every call returns the same instance.
     */
    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public synchronized AppConnectDataDBI<APMRecord> getAPMDB() {
        return this.apmDB;
    }

    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public synchronized ActionBasedNotificationDBI getActionBasedNotificationDB() {
        return this.actionBasedDao;
    }

    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public synchronized AppConnectDataDBI<Event> getEventDB() {
        return this.eventDB;
    }

    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public GoalDataDBI getGoalDao() {
        return this.goalDao;
    }

    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public synchronized InboxDataDBI getInboxDB() {
        return this.inboxDao;
    }

    @Override // com.valranix.appconnect.sdk.db.AppConnectDBI
    public KeyValueDBI getKeyValueDBI() {
        return this.keyValueDao;
    }

    private static void checkEncryptionKeyAsync(AppConnectDatabase appConnectDatabase, com.valranix.appconnect.sdk.util.Callback<Boolean> callback, Logger logger) {
        // Starts a new thread on each call, so newInstance returns before the key is checked and
        // the database can be used in the meantime.
        new Thread(() -> verifyEncryptionKey(appConnectDatabase, callback, logger)).start();
    }

    private static void verifyEncryptionKey(AppConnectDatabase appConnectDatabase, com.valranix.appconnect.sdk.util.Callback<Boolean> callback, Logger logger) {
        try {
            // Any exception from the check, not just a key error, is reported to the callback as
            // false.
            appConnectDatabase.encryptionRoomDao().verifyEncryptionKey();
            callback.onComplete(Boolean.TRUE);
        } catch (Exception e) {
            logger.error("Database encryption key is wrong", e.toString());
            callback.onComplete(Boolean.FALSE);
        }
    }

    static String buildDatabaseName(String instanceId, boolean encrypted) {
        // The two flags produce different names, so encrypted and unencrypted data are kept in
        // separate files for the same instance id.
        return DatabaseNameBuilder.buildName(instanceId, encrypted ? "D6942b415" : "AppConnect");
    }

    /**
     * Returns false only when the class cannot be found; it does not load or open a database.
     */
    static boolean isSqlCipherAvailable() {
        try {
            Class.forName("net.sqlcipher.database.SQLiteDatabase");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
