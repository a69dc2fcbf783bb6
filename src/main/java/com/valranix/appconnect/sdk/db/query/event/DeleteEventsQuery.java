/*
 * Removes events from the event table in one batch. Each event's key is collected, and all keys go
 * together to the event DAO's deleteByIds. The callback receives true after the query has run, and
 * false on failure.
 */
package com.valranix.appconnect.sdk.db.query.event;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.util.Callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes stored events by their event key. Events that were never stored have no key and are
 * skipped.
 */
public final class DeleteEventsQuery extends QueryRunnable<Boolean> {

    private final List<Event> events;

    public DeleteEventsQuery(final DaoProvider daoProvider, final Callback<Boolean> callback, final List<Event> events) {
        super(daoProvider, callback);
        this.events = events;
    }

    @Override
    protected Boolean getOnFailedResult() {
        return Boolean.FALSE;
    }

    @Override
    protected Boolean query(final DaoProvider daoProvider) {
        // Events read through GetTopEventsQuery carry their row id here. Events that were never
        // stored add nothing.
        final List<Long> ids = new ArrayList<>(events.size());

        for (Event event : events) {
            if (event.getEventPk() != null) {
                ids.add(event.getEventPk());
            }
        }

        // With no keyed events, the DAO is not called at all, and the result is still true.
        if (!ids.isEmpty()) {
            daoProvider.getEventRoomDao().deleteByIds(ids);
        }

        // The result does not reflect how many rows matched the ids.
        return Boolean.TRUE;
    }
}
