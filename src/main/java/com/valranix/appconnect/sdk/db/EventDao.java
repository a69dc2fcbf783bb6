/*
 * Adapts the Events table to AppConnectDataDBI<Event>. Each call wraps its work in a query object
 * and hands it to AppConnectDatabase's handler under the EventRoomDao type, so all event reads,
 * inserts and deletions run one after another on that type's executor. Inserts are written and
 * trimmed inline; reads and deletions delegate to GetTopEventsQuery and DeleteEventsQuery.
 */
package com.valranix.appconnect.sdk.db;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.query.event.DeleteEventsQuery;
import com.valranix.appconnect.sdk.db.query.event.GetTopEventsQuery;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.List;

/**
 * The event queue: events are stored as JSON in the Events table. When the queue grows beyond the
 * event storage limit, the oldest events are dropped.
 */
final class EventDao implements AppConnectDataDBI<Event> {

    private final DaoProvider daoProvider;
    private final DaoTypeReference<EventRoomDao> daoType;

    EventDao(final DaoProvider daoProvider, final DaoTypeReference<EventRoomDao> daoType) {
        this.daoProvider = daoProvider;
        this.daoType = daoType;
    }

    @Override
    public void insert(final Event event, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new QueryRunnable<Boolean>(daoProvider, callback) {
            @Override
            protected Boolean getOnFailedResult() {
                return Boolean.FALSE;
            }

            @Override
            protected Boolean query(final DaoProvider provider) {
                // A payload that cannot be converted stops the insert before the table is touched
                // and reports false.
                final String payload = AppConnectJsonConverter.getInstance().toJson(event);
                if (payload == null) {
                    return Boolean.FALSE;
                }

                final EventRoomDao dao = provider.getEventRoomDao();
                dao.insert(new EventEntity(payload));

                // Trimming runs after the insert, so the count includes the new row. With a limit
                // of 1000 and 1003 rows, the three rows with the lowest _id go; a limit of 0
                // removes every row, the new one included.
                final int overLimit = dao.count() - provider.getEventStorageLimit();
                if (overLimit > 0) {
                    dao.deleteOldest(overLimit);
                    provider.getLogger().warn("Event storage limit reached, oldest events dropped:", overLimit);
                }

                return Boolean.TRUE;
            }
        });
    }

    @Override
    public void getTopRecords(final Callback<List<Event>> callback, final int limit) {
        AppConnectDatabase.getHandler().handle(daoType, new GetTopEventsQuery(daoProvider, callback, limit));
    }

    @Override
    public void deleteRecords(final List<Event> events, final Callback<Boolean> callback) {
        AppConnectDatabase.getHandler().handle(daoType, new DeleteEventsQuery(daoProvider, callback, events));
    }
}
