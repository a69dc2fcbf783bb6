/*
 * Builds and runs a filtered read of the Inbox table, returning the matching rows as InboxMessage
 * objects. The query method assembles raw SQL step by step. It adds optional type, received-date
 * and status filters from the InboxQuery, then a required customer clause and a clause that drops
 * expired rows. Each optional filter flips andNeeded so the next clause is joined with AND. The
 * finished string is run through the Room DAO, and the entities are converted to messages.
 */
package com.valranix.appconnect.sdk.inbox.query;

import com.valranix.appconnect.sdk.db.DaoProvider;
import com.valranix.appconnect.sdk.db.QueryRunnable;
import com.valranix.appconnect.sdk.inbox.InboxMessage;
import com.valranix.appconnect.sdk.inbox.InboxQuery;
import com.valranix.appconnect.sdk.util.Callback;
import com.valranix.appconnect.sdk.util.CollectionUtil;
import com.valranix.appconnect.sdk.util.TextUtils;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Extends QueryRunnable, which supplies the DAO provider to query and takes the callback given to
 * the constructor.
 */
final class InboxMessagesQuery extends QueryRunnable<List<InboxMessage>> {

    private final InboxQuery inboxQuery;
    private final String customerId;
    private final CurrentTimeProvider timeProvider;

    InboxMessagesQuery(final DaoProvider daoProvider,
                       final InboxQuery inboxQuery,
                       final String customerId,
                       final CurrentTimeProvider timeProvider,
                       final Callback<List<InboxMessage>> callback) {

        super(daoProvider, callback);

        this.inboxQuery = inboxQuery;
        this.customerId = customerId;
        this.timeProvider = timeProvider;
    }

    @Override
    protected final List<InboxMessage> getOnFailedResult() {
        // Hands back a new empty list on each call, so no caller shares a list with another.
        return new ArrayList<>(0);
    }

    @Override
    protected final List<InboxMessage> query(final DaoProvider daoProvider) {

        final String typeQueryPart = inboxQuery.getType();
        final String statusQueryPart = inboxQuery.getStatus();
        final Date queryFromTime = inboxQuery.getFrom();
        final Date queryToTime = inboxQuery.getTo();
        final boolean includeAnonymous = inboxQuery.anonymous();

        // Tracks whether any clause has been written yet, so that an AND is only emitted between
        // two clauses and never right after WHERE.
        boolean andNeeded = false;

        final StringBuilder sqlQueryBuilder = new StringBuilder();
        sqlQueryBuilder.append("SELECT * FROM Inbox WHERE ");
        if (typeQueryPart != null) {
            sqlQueryBuilder.append("TYPE").append(" = \"").append(escape(typeQueryPart)).append("\"");
            andNeeded = true;
        }

        if (queryFromTime != null) {
            if (andNeeded) {
                sqlQueryBuilder.append(" AND ");
            }

            // Both date bounds are exclusive and compare epoch milliseconds, so a message received
            // exactly at the from or to instant is left out.
            sqlQueryBuilder.append("RECEIVED_DATE").append(" > ").append(queryFromTime.getTime());
            andNeeded = true;
        }

        if (queryToTime != null) {
            if (andNeeded) {
                sqlQueryBuilder.append(" AND ");
            }

            sqlQueryBuilder.append("RECEIVED_DATE").append(" < ").append(queryToTime.getTime());
            andNeeded = true;
        }

        if (statusQueryPart != null) {
            if (andNeeded) {
                sqlQueryBuilder.append(" AND ");
            }

            sqlQueryBuilder.append("STATUS").append(" = \"").append(escape(statusQueryPart)).append("\"");
            andNeeded = true;
        }

        // The customer clause is always written, so once any optional filter exists it needs this
        // joining AND.
        if (andNeeded) {
            sqlQueryBuilder.append(" AND ");
        }

        // With no customer id only rows with a null CUSTOMER_ID match. Example: type "promo", from
        // 1000 and customer "c1" without anonymous give: TYPE = "promo" AND RECEIVED_DATE > 1000
        // AND CUSTOMER_ID = "c1" AND the expiry clause.
        if (TextUtils.isEmpty(customerId)) {
            sqlQueryBuilder.append(" CUSTOMER_ID").append(" is null");
        } else {
            // The parentheses keep the OR inside the customer test, so it cannot widen the other
            // AND-ed filters.
            if (includeAnonymous) {
                sqlQueryBuilder
                        .append("(CUSTOMER_ID").append(" = \"").append(escape(customerId)).append("\"")
                        .append(" OR ")
                        .append("CUSTOMER_ID").append(" is null").append(")");
            } else {
                sqlQueryBuilder
                        .append("CUSTOMER_ID").append(" = \"").append(escape(customerId)).append("\"");
            }
        }

        // Keeps rows that have no expiry, or whose expiry is later than the current time from the
        // injected provider, which lets tests fix the clock.
        sqlQueryBuilder
                .append(" AND ").append("(EXPIRATION_DATE").append(" > ")
                .append(timeProvider.getTimeInMillis()).append(" OR ").append("EXPIRATION_DATE").append(" is null").append(")");

        final androidx.sqlite.db.SimpleSQLiteQuery query = new androidx.sqlite.db.SimpleSQLiteQuery(sqlQueryBuilder.toString());

        return CollectionUtil.convert(daoProvider.getInboxRoomDao().getSelected(query), InboxEntityConverter.TO_INBOX_MESSAGE);
    }

    // Doubles embedded quotes so a value cannot break out of its quoted SQL literal
    private static String escape(final String value) {
        return value.replace("\"", "\"\"");
    }
}
