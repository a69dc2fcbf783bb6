/*
 * Implements InboxDataDBI over the Room DAO: each call wraps its work in a QueryRunnable and posts
 * it to AppConnectDatabase.getHandler() with daoType, the runnable gets InboxRoomDao from the
 * DaoProvider, and the value it returns goes to the caller's callback. Messages become InboxEntity
 * rows through toEntity and come back through InboxEntityConverter, so both directions must agree
 * on JSON payloads and millisecond dates. insertNewMessage chains expiry cleanup, duplicate check,
 * insert and storage-limit trimming inside one queued task, reporting each step through its own
 * callback. The class holds no message state of its own; everything is read from the DAO on each
 * call.
 */
package com.valranix.appconnect.sdk.inbox.query;

import com.valranix.appconnect.sdk.db.AppConnectDatabase;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.DaoTypeReference;
import com.valranix.appconnect.sdk.db.InboxEntity;
import com.valranix.appconnect.sdk.db.InboxRoomDao;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.inbox.InboxDataDBI;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxMessageUpdater;
import com.valranix.appconnect.sdk.inbox.InboxQuery;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;
import com.valranix.appconnect.sdk.util.time.SystemCurrentTimeProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Stores inbox messages in the Inbox table, the payload as JSON and the dates as epoch
 * milliseconds.
 */
public final class InboxDao implements InboxDataDBI {

    private final DaoProvider daoProvider;
    private final DaoTypeReference<InboxRoomDao> daoType;
    /**
     * Clock for expiry during insertNewMessage; select instead uses the provider its caller passes
     * in.
     */
    private final CurrentTimeProvider timeProvider = SystemCurrentTimeProvider.newInstance();

    public InboxDao(final DaoProvider daoProvider, final DaoTypeReference<InboxRoomDao> daoType) {
        this.daoProvider = daoProvider;
        this.daoType = daoType;
    }

    @Override
    public void deleteByPrimaryKey(final List<Long> ids, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                // Failure result: the callback receives false instead of a result.
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // An empty id list skips the DAO and still reports true, since there was nothing
                // to delete.
                if (!CollectionUtil.isEmpty(ids)) {
                    provider.getInboxRoomDao().deleteByIds(ids);
                }
                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void select(final InboxQuery query,
                       final String customerId,
                       final CurrentTimeProvider timeProvider,
                       final Callback<List<InboxMessage>> callback) {
        // Filtering by query, customer and expiry and converting rows to messages happen inside
        // InboxMessagesQuery.
        AppConnectDatabase.getHandler().handle(daoType,
                new InboxMessagesQuery(daoProvider, query, customerId, timeProvider, callback));
    }

    @Override
    public void insertNewMessage(final InboxMessage message,
                                 final Callback<List<Long>> expiredCallback,
                                 final Callback<List<Long>> overLimitCallback,
                                 final Callback<InboxMessage> createdCallback) {
        // All four steps run inside this one query, so no other queued database task runs between
        // the duplicate check and the insert on the same handler.
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<InboxMessage>(daoProvider, createdCallback) {
            @Override
            protected InboxMessage query(final DaoProvider provider) {
                final InboxRoomDao dao = provider.getInboxRoomDao();

                // Expired rows go before the duplicate check, so a stored copy that has expired no
                // longer blocks a new message with the same inboxId.
                final List<Long> expiredIds = dao.getExpiredIds(timeProvider.getTimeInMillis());
                if (!expiredIds.isEmpty()) {
                    dao.deleteByIds(expiredIds);
                }
                // Called even with an empty list and even when the insert is then skipped, on the
                // thread running the query rather than the caller's.
                if (expiredCallback != null) {
                    expiredCallback.onComplete(expiredIds);
                }

                // A duplicate ends the task here: the created callback receives null and
                // overLimitCallback is never called.
                if (message.getInboxId() != null && !dao.getByInboxId(message.getInboxId()).isEmpty()) {
                    provider.getLogger().debug("Inbox message is already stored", message.getInboxId());
                    return null;
                }

                // A null id makes the database assign one; any id the caller put on the message is
                // ignored.
                final long id = dao.insert(toEntity(null, message));

                // Example: with a limit of 100 and 103 rows after the insert, overLimit is 3 and
                // the three oldest ids are removed; when count is at or under the limit no rows
                // are read.
                final int overLimit = dao.count() - provider.getInboxStorageLimit();
                final List<Long> overLimitIds = overLimit > 0 ? dao.getOldestIds(overLimit) : Collections.<Long>emptyList();
                if (!overLimitIds.isEmpty()) {
                    dao.deleteByIds(overLimitIds);
                }
                // Receives an empty list when nothing was over the limit.
                if (overLimitCallback != null) {
                    overLimitCallback.onComplete(overLimitIds);
                }

                // A message the limit removed at once is not reported as created.
                return overLimitIds.contains(id) ? null : withId(id, message);
            }
        });
    }

    @Override
    public void update(final long id, final InboxMessageUpdater updater, final Callback<InboxMessage> callback) {
        // Looks up a single id; when no row has it, updateAll gets an empty list and the callback
        // receives null.
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<InboxMessage>(daoProvider, callback) {
            @Override
            protected InboxMessage query(final DaoProvider provider) {
                final List<InboxMessage> updated = updateAll(provider.getInboxRoomDao(),
                        provider.getInboxRoomDao().getByIds(Collections.singletonList(id)), updater);
                return updated.isEmpty() ? null : updated.get(0);
            }
        });
    }

    @Override
    public void update(final String inboxId, final InboxMessageUpdater updater, final Callback<InboxMessage> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<InboxMessage>(daoProvider, callback) {
            @Override
            protected InboxMessage query(final DaoProvider provider) {
                // Every row with this inboxId is updated, but only the first updated message
                // reaches the callback.
                final List<InboxMessage> updated = updateAll(provider.getInboxRoomDao(),
                        provider.getInboxRoomDao().getByInboxId(inboxId), updater);
                return updated.isEmpty() ? null : updated.get(0);
            }
        });
    }

    @Override
    public void updateByPrimaryKeys(final List<Long> ids,
                                    final InboxMessageUpdater updater,
                                    final Callback<List<InboxMessage>> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<List<InboxMessage>>(daoProvider, callback) {
            @Override
            protected List<InboxMessage> getOnFailedResult() {
                // On failure the callback receives an empty list rather than null.
                return new ArrayList<>(0);
            }

            @Override
            protected List<InboxMessage> query(final DaoProvider provider) {
                // An empty id list returns at once without reading or writing any row.
                if (CollectionUtil.isEmpty(ids)) {
                    return new ArrayList<>(0);
                }
                return updateAll(provider.getInboxRoomDao(), provider.getInboxRoomDao().getByIds(ids), updater);
            }
        });
    }

    /**
     * Applies the updater to each stored message and writes the results back.
     */
    private static List<InboxMessage> updateAll(final InboxRoomDao dao,
                                                final List<InboxEntity> entities,
                                                final InboxMessageUpdater updater) {
        final List<InboxMessage> updatedMessages = new ArrayList<>(entities.size());
        final List<InboxEntity> updatedEntities = new ArrayList<>(entities.size());

        for (InboxEntity entity : entities) {
            // Each row is turned into a message so the updater sees the same shape callers do.
            final InboxMessage updated = updater.update(InboxEntityConverter.TO_INBOX_MESSAGE.convert(entity));
            updatedMessages.add(updated);
            // The row's own id is used, so whatever id the updater's result carries, the write
            // targets the row that was read.
            updatedEntities.add(toEntity(entity.id, updated));
        }

        // No DAO write when nothing matched.
        if (!updatedEntities.isEmpty()) {
            dao.update(updatedEntities);
        }

        // The updater's results are returned as built; the rows are not read back.
        return updatedMessages;
    }

    /**
     * Reverse of InboxEntityConverter.TO_INBOX_MESSAGE; a null id means a new row.
     */
    private static InboxEntity toEntity(final Long id, final InboxMessage message) {
        return new InboxEntity(id,
                message.getInboxId(),
                message.getType(),
                toMillis(message.getReceivedDate()),
                toMillis(message.getExpirationDate()),
                message.getCustomerId(),
                message.getPayload() == null ? null : AppConnectJsonConverter.getInstance().toJson(message.getPayload()),
                message.getStatus());
    }

    private static Long toMillis(final Date date) {
        // A message with no expiration date keeps a null column rather than 0.
        return date == null ? null : date.getTime();
    }

    /**
     * Builds the result of a successful insert: the caller's message plus the generated id.
     */
    private static InboxMessage withId(final long id, final InboxMessage message) {
        return new InboxMessage(id,
                message.getInboxId(),
                message.getType(),
                message.getReceivedDate(),
                message.getExpirationDate(),
                message.getCustomerId(),
                message.getPayload(),
                message.getStatus());
    }
}
