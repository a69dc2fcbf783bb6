/*
 * Hands out the Room DAOs of an AppConnectDBI, along with the per-store row limits and the logger
 * that the data access objects read. It starts with library defaults and a tagged common logger;
 * setupDependencies then replaces them with values from the active configuration. That call has to
 * happen before the limits are read if configured values are to apply, because until then the
 * getters return the defaults.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.apm.AppConnectAPMConfig;
import com.valranix.appconnect.sdk.inbox.AppConnectInboxConfig;
import com.valranix.appconnect.sdk.util.logging.ConnectCommonLog;
import com.valranix.appconnect.sdk.util.logging.ConnectTaggedLog;
import com.valranix.appconnect.sdk.util.logging.Logger;

public class AppConnectDaoProvider implements DaoProvider {
    /**
     * Row limits for the APM, event and inbox stores; they are mutable only so that
     * setupDependencies can overwrite them.
     */
    private int apmStorageLimit;
    private final AppConnectDBI database;
    private int eventStorageLimit;
    private int inboxStorageLimit;
    private Logger logger;

    /**
     * Keeps only a reference to the database and asks for no DAO yet, so it can be built while the
     * database object is still being constructed.
     */
    public AppConnectDaoProvider(AppConnectDBI appConnectDBI) {
        this.database = appConnectDBI;
        this.eventStorageLimit = AppConnectConfig.getDefaultEventStorageLimit();
        this.apmStorageLimit = AppConnectAPMConfig.getDefaultStorageLimit();
        this.inboxStorageLimit = AppConnectInboxConfig.getDefaultStorageLimit();
        // Default logger for use before setupDependencies provides the configured one.
        this.logger = new ConnectTaggedLog(ConnectCommonLog.getInstance(), "DaoProvider");
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public APMRecordRoomDao getAPMRecordRoomDao() {
        return this.database.apmRecordRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public ActionBasedJobInfoRoomDao getActionBasedJobInfoRoomDao() {
        return this.database.actionBasedJobInfoRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public ActionBasedMessageRoomDao getActionBasedMessageRoomDao() {
        return this.database.actionBasedMessageRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public int getApmStorageLimit() {
        return this.apmStorageLimit;
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public EventRoomDao getEventRoomDao() {
        return this.database.eventRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public int getEventStorageLimit() {
        return this.eventStorageLimit;
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public GoalRoomDao getGoalRoomDao() {
        return this.database.goalRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public InboxRoomDao getInboxRoomDao() {
        return this.database.inboxRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public int getInboxStorageLimit() {
        return this.inboxStorageLimit;
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public KeyValueRoomDao getKeyValueRoomDao() {
        // Gets the key-value DAO through the database's customerRoomDao method.
        return this.database.customerRoomDao();
    }

    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public Logger getLogger() {
        return this.logger;
    }

    /**
     * Overwrites all three limits and the logger together; each call fully replaces the values
     * from earlier calls.
     */
    @Override // com.valranix.appconnect.sdk.db.DaoProvider
    public void setupDependencies(AppConnectConfig appConnectConfig, Logger logger) {
        this.eventStorageLimit = appConnectConfig.getEventStorageLimit();
        this.apmStorageLimit = appConnectConfig.getAPMConfig().getStorageLimit();
        this.inboxStorageLimit = appConnectConfig.getAppConnectInboxConfig().getStorageLimit();
        this.logger = logger;
    }
}
