/*
 * Stands in for the database with stub data layers that keep nothing. Every DAO accessor returns
 * null, and every data call completes its callback at once through the shared complete helper. The
 * six stubs are created once per instance and returned by the getters, so repeated calls get the
 * same objects. Writes report FALSE, single lookups report null, and list queries return a fresh
 * empty list, so callers still reach their normal completion path.
 */
package com.valranix.appconnect.sdk.db.noop;

import com.valranix.appconnect.sdk.actionbased.ActionBasedJobInfo;
import com.valranix.appconnect.sdk.actionbased.ActionBasedMessage;
import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationDBI;
import com.valranix.appconnect.sdk.apm.APMRecord;
import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.APMRecordRoomDao;
import com.valranix.appconnect.sdk.db.ActionBasedJobInfoRoomDao;
import com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao;
import com.valranix.appconnect.sdk.db.AppConnectDBI;
import com.valranix.appconnect.sdk.db.AppConnectDataDBI;
import com.valranix.appconnect.sdk.db.EncryptionDao;
import com.valranix.appconnect.sdk.db.EventRoomDao;
import com.valranix.appconnect.sdk.db.GoalEntity;
import com.valranix.appconnect.sdk.db.GoalRoomDao;
import com.valranix.appconnect.sdk.db.InboxRoomDao;
import com.valranix.appconnect.sdk.db.KeyValueDBI;
import com.valranix.appconnect.sdk.db.KeyValueRoomDao;
import com.valranix.appconnect.sdk.goal.db.GoalDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxMessageUpdater;
import com.valranix.appconnect.sdk.inbox.InboxQuery;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The database used when the real one cannot be set up. It stores nothing: the DAOs are null, and
 * the data layers answer each call at once, on the calling thread, with false, null or an empty
 * list.
 */
public final class NoOpAppConnectDBI implements AppConnectDBI {

    /**
     * Event and APM records use the same generic stub class, with one instance per record type.
     */
    private final AppConnectDataDBI<APMRecord> apmDB = new NoOpDataDBI<>();
    private final AppConnectDataDBI<Event> eventDB = new NoOpDataDBI<>();
    private final ActionBasedNotificationDBI actionBasedDB = new NoOpActionBasedDBI();
    private final GoalDataDBI goalDB = new NoOpGoalDBI();
    private final InboxDataDBI inboxDB = new NoOpInboxDBI();
    private final KeyValueDBI keyValueDB = new NoOpKeyValueDBI();

    public NoOpAppConnectDBI(final Logger logger) {
        // The warning is logged once per instance created, and the logger is not kept.
        logger.warn("Database is not available, no data will be stored");
    }

    /**
     * Skips a null callback, which every data layer here allows. Otherwise the callback runs on
     * the calling thread before the calling method returns.
     */
    private static <T> void complete(final Callback<T> callback, final T result) {
        if (callback != null) {
            callback.onComplete(result);
        }
    }

    /**
     * Callers that ask for a DAO directly get null here, unlike the DBI getters below, which
     * return stubs.
     */
    @Override
    public ActionBasedJobInfoRoomDao actionBasedJobInfoRoomDao() {
        return null;
    }

    @Override
    public ActionBasedMessageRoomDao actionBasedMessageRoomDao() {
        return null;
    }

    @Override
    public APMRecordRoomDao apmRecordRoomDao() {
        return null;
    }

    /**
     * Declared to return a KeyValueRoomDao, and returns null like every other DAO accessor.
     */
    @Override
    public KeyValueRoomDao customerRoomDao() {
        return null;
    }

    @Override
    public EncryptionDao encryptionRoomDao() {
        return null;
    }

    @Override
    public EventRoomDao eventRoomDao() {
        return null;
    }

    @Override
    public AppConnectDataDBI<APMRecord> getAPMDB() {
        return apmDB;
    }

    @Override
    public ActionBasedNotificationDBI getActionBasedNotificationDB() {
        return actionBasedDB;
    }

    @Override
    public AppConnectDataDBI<Event> getEventDB() {
        return eventDB;
    }

    @Override
    public GoalDataDBI getGoalDao() {
        return goalDB;
    }

    @Override
    public InboxDataDBI getInboxDB() {
        return inboxDB;
    }

    @Override
    public KeyValueDBI getKeyValueDBI() {
        return keyValueDB;
    }

    @Override
    public GoalRoomDao goalRoomDao() {
        return null;
    }

    @Override
    public InboxRoomDao inboxRoomDao() {
        return null;
    }

    /**
     * Generic over the record type, so one class serves both the APM and the event store.
     */
    private static final class NoOpDataDBI<T> implements AppConnectDataDBI<T> {

        @Override
        public void insert(final T record, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        /**
         * The limit is ignored. Each call returns a new empty list, so a caller that adds to it
         * changes nothing shared.
         */
        @Override
        public void getTopRecords(final Callback<List<T>> callback, final int limit) {
            complete(callback, new ArrayList<T>(0));
        }

        @Override
        public void deleteRecords(final List<T> records, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }
    }

    private static final class NoOpActionBasedDBI implements ActionBasedNotificationDBI {

        /**
         * FALSE tells callers the messages were not stored; no exception is thrown.
         */
        @Override
        public void replaceMessages(final List<ActionBasedMessage> messages, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        /**
         * null is the same answer a real store gives for a message it does not hold.
         */
        @Override
        public void getMessage(final String notificationId, final Callback<ActionBasedMessage> callback) {
            complete(callback, null);
        }

        @Override
        public void addJobInfo(final ActionBasedJobInfo jobInfo, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        @Override
        public void removeJobInfo(final String jobId, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        @Override
        public void getJobInfos(final String notificationId, final Callback<List<ActionBasedJobInfo>> callback) {
            complete(callback, new ArrayList<ActionBasedJobInfo>(0));
        }
    }

    private static final class NoOpGoalDBI implements GoalDataDBI {

        @Override
        public void insert(final GoalEntity goal, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        /**
         * All arguments are ignored and an empty list is returned, so no goal is ever active and
         * no conversion event is ever matched.
         */
        @Override
        public void getActiveGoals(final String conversionEvent, final long nowInMillis, final Callback<List<GoalEntity>> callback) {
            complete(callback, new ArrayList<GoalEntity>(0));
        }

        @Override
        public void getActiveConversionEvents(final long nowInMillis, final Callback<List<String>> callback) {
            complete(callback, new ArrayList<String>(0));
        }

        @Override
        public void delete(final List<GoalEntity> goals, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        /**
         * Reports FALSE even though there is nothing to delete.
         */
        @Override
        public void deleteExpired(final long nowInMillis, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }
    }

    private static final class NoOpInboxDBI implements InboxDataDBI {

        @Override
        public void deleteByPrimaryKey(final List<Long> ids, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        /**
         * The query, customer id and time provider are ignored, and the result is always empty.
         */
        @Override
        public void select(final InboxQuery query, final String customerId,
                           final CurrentTimeProvider timeProvider, final Callback<List<InboxMessage>> callback) {
            complete(callback, new ArrayList<InboxMessage>(0));
        }

        /**
         * Only createdCallback is answered, with null. expiredCallback and overLimitCallback are
         * never called.
         */
        @Override
        public void insertNewMessage(final InboxMessage message,
                                     final Callback<List<Long>> expiredCallback,
                                     final Callback<List<Long>> overLimitCallback,
                                     final Callback<InboxMessage> createdCallback) {
            complete(createdCallback, null);
        }

        /**
         * Both update overloads never call the updater and report null, as for a message that does
         * not exist.
         */
        @Override
        public void update(final long id, final InboxMessageUpdater updater, final Callback<InboxMessage> callback) {
            complete(callback, null);
        }

        @Override
        public void update(final String inboxId, final InboxMessageUpdater updater, final Callback<InboxMessage> callback) {
            complete(callback, null);
        }

        /**
         * Returns an empty list whatever the ids, meaning no message was updated.
         */
        @Override
        public void updateByPrimaryKeys(final List<Long> ids, final InboxMessageUpdater updater,
                                        final Callback<List<InboxMessage>> callback) {
            complete(callback, new ArrayList<InboxMessage>(0));
        }
    }

    /**
     * getString answers null, the same as a key that was never set, so a stored CustomerId is
     * never found.
     */
    private static final class NoOpKeyValueDBI implements KeyValueDBI {

        @Override
        public void getString(final Key key, final Callback<String> callback) {
            complete(callback, null);
        }

        /**
         * FALSE is the same value KeyValueDao reports when its write throws.
         */
        @Override
        public void setString(final Key key, final String value, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }

        @Override
        public void remove(final Key key, final Callback<Boolean> callback) {
            complete(callback, Boolean.FALSE);
        }
    }
}
