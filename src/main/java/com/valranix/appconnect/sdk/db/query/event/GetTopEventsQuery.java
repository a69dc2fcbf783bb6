/*
 * Loads up to limit rows from the event table via getTop. Each JSON payload is parsed into an
 * Event, which is stamped with its row id, the key DeleteEventsQuery uses to remove it. A row
 * whose payload is null or cannot be parsed is logged with its id and left out of the list. This
 * query does not delete such rows.
 */
package com.valranix.appconnect.sdk.db.query.event;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.EventEntity;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.network.AppConnectJsonConverter;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the oldest stored events, each with its row id as event key. A row that cannot be read
 * back is left out; a failed query gives an empty list.
 */
public final class GetTopEventsQuery extends QueryRunnable<List<Event>> {

    private final int limit;

    /**
     * @param limit the number of events to read; -1 reads all.
     */
    public GetTopEventsQuery(final DaoProvider daoProvider, final Callback<List<Event>> callback, final int limit) {
        super(daoProvider, callback);
        this.limit = limit;
    }

    @Override
    protected List<Event> getOnFailedResult() {
        return new ArrayList<>(0);
    }

    @Override
    protected List<Event> query(final DaoProvider daoProvider) {
        final List<EventEntity> entities = daoProvider.getEventRoomDao().getTop(limit);
        // Skipped rows only shorten this list, so its size can be below limit even when limit rows
        // were read.
        final List<Event> events = new ArrayList<>(entities.size());
        final AppConnectJsonConverter converter = AppConnectJsonConverter.getInstance();

        for (EventEntity entity : entities) {
            // A null payload and a failed parse both end in the same log-and-skip branch below.
            final Event event = entity.payload == null ? null : converter.fromJson(entity.payload, Event.class);

            if (event == null) {
                daoProvider.getLogger().error("Stored event could not be read", entity.id);
                continue;
            }

            // Without this key, DeleteEventsQuery would skip the event and leave its row in place.
            event.setEventPk(entity.id);
            events.add(event);
        }

        return events;
    }
}
