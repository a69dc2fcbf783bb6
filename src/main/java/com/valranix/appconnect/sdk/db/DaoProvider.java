package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.AppConnectConfig;
import com.valranix.appconnect.sdk.util.logging.Logger;

/**
 * Gives the data layer its DAOs, the storage limits for events, inbox and APM records, and the
 * logger. The config and logger come in through setupDependencies rather than a constructor.
 */
public interface DaoProvider {

    /**
     * @param config A reference to the {@link AppConnectConfig} object.
     * @param  logger the logger to use.
     * */
    void setupDependencies(final AppConnectConfig config, final Logger logger);

    /**
     * @return implementation for the {@link InboxRoomDao} class.
     * */
    InboxRoomDao getInboxRoomDao();

    /**
     * @return implementation for the {@link KeyValueRoomDao} class.
     * */
    KeyValueRoomDao getKeyValueRoomDao();

    /**
     * @return implementation for the {@link APMRecordRoomDao} class.
     * */
    APMRecordRoomDao getAPMRecordRoomDao();

    /**
     * @return implementation for the {@link EventRoomDao} class.
     * */
    EventRoomDao getEventRoomDao();

    /**
     * @return implementation for the {@link GoalRoomDao} class.
     * */
    GoalRoomDao getGoalRoomDao();

    /**
     * @return implementation for the {@link ActionBasedJobInfoRoomDao} class.
     * */
    ActionBasedJobInfoRoomDao getActionBasedJobInfoRoomDao();

    /**
     * @return implementation for the {@link ActionBasedMessageRoomDao} class.
     * */
    ActionBasedMessageRoomDao getActionBasedMessageRoomDao();

    /**
     * @return limit value for the event storage of the sdk.
     * */
    int getEventStorageLimit();

    /**
     * @return limit value for the inbox storage of the sdk.
     * */
    int getInboxStorageLimit();

    /**
     * @return limit value for the apm storage of the sdk.
     * */
    int getApmStorageLimit();

    /**
     * @return logger of the sdk
     * */
    Logger getLogger();
}
