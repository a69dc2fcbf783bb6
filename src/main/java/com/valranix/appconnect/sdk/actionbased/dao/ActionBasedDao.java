/*
 * Persists action based messages and their scheduled display jobs through Room daos. Every
 * operation is handed to the database handler as a QueryRunnable; its query fetches a dao from the
 * provider it is given, and its result goes to the caller's callback. Messages are serialized to
 * JSON with the shared converter, stored under their push id, and parsed back when read. Job infos
 * are stored as plain columns and read back per notification id. The writes and the job listing
 * each define the result used when a query fails: FALSE, or an empty list.
 */
package com.valranix.appconnect.sdk.actionbased.dao;

import com.valranix.appconnect.sdk.actionbased.ActionBasedJobInfo;
import com.valranix.appconnect.sdk.actionbased.ActionBasedMessage;
import com.valranix.appconnect.sdk.actionbased.ActionBasedNotificationDBI;
import com.valranix.appconnect.sdk.db.ActionBasedJobInfoEntity;
import com.valranix.appconnect.sdk.db.ActionBasedJobInfoRoomDao;
import com.valranix.appconnect.sdk.db.ActionBasedMessageEntity;
import com.valranix.appconnect.sdk.db.ActionBasedMessageRoomDao;
import com.valranix.appconnect.sdk.db.AppConnectDatabase;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.DaoTypeReference;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores action based messages as JSON in the ActionBasedMessage table, keyed by push id, and
 * their display jobs in the ActionBasedJobInfo table.
 */
public final class ActionBasedDao implements ActionBasedNotificationDBI {

    /**
     * Given to every QueryRunnable built here; query then receives a DaoProvider and fetches its
     * Room dao from it.
     */
    private final DaoProvider daoProvider;
    /**
     * Passed to the handler with every message operation, while jobInfoDaoType goes with every job
     * operation, so each call names the dao it works on.
     */
    private final DaoTypeReference<ActionBasedMessageRoomDao> messageDaoType;
    private final DaoTypeReference<ActionBasedJobInfoRoomDao> jobInfoDaoType;

    public ActionBasedDao(final DaoProvider daoProvider,
                          final DaoTypeReference<ActionBasedMessageRoomDao> messageDaoType,
                          final DaoTypeReference<ActionBasedJobInfoRoomDao> jobInfoDaoType) {
        this.daoProvider = daoProvider;
        this.messageDaoType = messageDaoType;
        this.jobInfoDaoType = jobInfoDaoType;
    }

    @Override
    public void replaceMessages(final List<ActionBasedMessage> messages, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(messageDaoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                final AppConnectJsonConverter converter = AppConnectJsonConverter.getInstance();
                // All entities are built before the table is touched, so an exception from toJson
                // is thrown before deleteAll runs and the stored messages stay as they were.
                final List<ActionBasedMessageEntity> entities = new ArrayList<>(messages.size());

                for (ActionBasedMessage message : messages) {
                    entities.add(new ActionBasedMessageEntity(message.getPushId(), converter.toJson(message)));
                }

                final ActionBasedMessageRoomDao dao = provider.getActionBasedMessageRoomDao();
                // Deleting and then inserting leaves the table holding exactly the given messages;
                // an empty list clears it and still reports TRUE.
                dao.deleteAll();
                dao.insertAll(entities);
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void getMessage(final String notificationId, final Callback<ActionBasedMessage> callback) {
        AppConnectDatabase.getHandler().handle(messageDaoType, new QueryRunnable<ActionBasedMessage>(daoProvider, callback) {
            @Override
            protected ActionBasedMessage query(final DaoProvider provider) {
                final List<ActionBasedMessageEntity> entities =
                        provider.getActionBasedMessageRoomDao().getSingleByMessageId(notificationId);

                // Only the first row for the id is used; with no row, or a row whose payload is
                // null, the callback gets null instead of a parsed message.
                if (entities.isEmpty() || entities.get(0).messagePayload == null) {
                    return null;
                }

                return AppConnectJsonConverter.getInstance().fromJson(entities.get(0).messagePayload, ActionBasedMessage.class);
            }
        });
    }

    @Override
    public void addJobInfo(final ActionBasedJobInfo jobInfo, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(jobInfoDaoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                provider.getActionBasedJobInfoRoomDao().insert(new ActionBasedJobInfoEntity(
                        jobInfo.getJobId(), jobInfo.getNotificationId(), jobInfo.getScheduledDisplayTimeInMillis()));
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void removeJobInfo(final String jobId, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(jobInfoDaoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // The result of deleteByJobId is not checked, so TRUE is reported even when no job
                // had that id.
                provider.getActionBasedJobInfoRoomDao().deleteByJobId(jobId);
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void getJobInfos(final String notificationId, final Callback<List<ActionBasedJobInfo>> callback) {
        AppConnectDatabase.getHandler().handle(jobInfoDaoType, new QueryRunnable<List<ActionBasedJobInfo>>(daoProvider, callback) {
            @Override
            protected List<ActionBasedJobInfo> getOnFailedResult() {
                return new ArrayList<>(0);
            }

            @Override
            protected List<ActionBasedJobInfo> query(final DaoProvider provider) {
                final List<ActionBasedJobInfoEntity> entities =
                        provider.getActionBasedJobInfoRoomDao().getByNotificationId(notificationId);
                final List<ActionBasedJobInfo> jobInfos = new ArrayList<>(entities.size());

                for (ActionBasedJobInfoEntity entity : entities) {
                    // A missing display time becomes 0L: an entity whose displayTimeInMillis is
                    // null yields a job info scheduled at 0.
                    jobInfos.add(new ActionBasedJobInfo(entity.jobId, entity.notificationId,
                            entity.displayTimeInMillis == null ? 0L : entity.displayTimeInMillis));
                }

                return jobInfos;
            }
        });
    }
}
