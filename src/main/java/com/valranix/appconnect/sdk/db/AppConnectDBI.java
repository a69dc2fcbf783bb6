/*
 * Gives callers one entry point to the database layer: typed Room DAOs for each table, together
 * with the higher-level data objects built on top of them for events, APM records, inbox, goals,
 * key-value data and action-based notifications.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationDBI;
import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.goal.db.GoalDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxDataDBI;

public interface AppConnectDBI {
    ActionBasedJobInfoRoomDao actionBasedJobInfoRoomDao();

    ActionBasedMessageRoomDao actionBasedMessageRoomDao();

    APMRecordRoomDao apmRecordRoomDao();

    /**
     * Supplies the KeyValueRoomDao that AppConnectDaoProvider returns from getKeyValueRoomDao.
     */
    KeyValueRoomDao customerRoomDao();

    /**
     * Used by AppConnectDatabase to check that an encrypted database opens with the configured
     * key.
     */
    EncryptionDao encryptionRoomDao();

    EventRoomDao eventRoomDao();

    AppConnectDataDBI<APMRecord> getAPMDB();

    ActionBasedNotificationDBI getActionBasedNotificationDB();

    AppConnectDataDBI<Event> getEventDB();

    GoalDataDBI getGoalDao();

    InboxDataDBI getInboxDB();

    KeyValueDBI getKeyValueDBI();

    GoalRoomDao goalRoomDao();

    InboxRoomDao inboxRoomDao();
}
