/*
 * Immutable filter set for InboxDataDBI.select, made only through its Builder. The builder starts
 * with every filter null, which leaves that filter unset, and with anonymous true. build copies
 * the builder's current values, so one builder can be changed and built again without touching
 * queries already made.
 */
package com.valranix.appconnect.sdk.inbox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Date;

/**
 * Filters of an inbox query. Every filter is optional. Anonymous messages are included by default.
 */
public final class InboxQuery {

    @Nullable
    private final String type;
    @Nullable
    private final String status;
    @Nullable
    private final Date from;
    @Nullable
    private final Date to;
    /**
     * Read through anonymous() rather than a get-prefixed getter.
     */
    private final boolean anonymous;

    /**
     * Takes a snapshot of the builder; later builder calls do not change this query.
     */
    private InboxQuery(@NonNull final Builder builder) {
        this.type = builder.type;
        this.status = builder.status;
        this.from = builder.from;
        this.to = builder.to;
        this.anonymous = builder.anonymous;
    }

    @Nullable
    public String getType() {
        return type;
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    /**
     * @return messages received after this date match.
     */
    @Nullable
    public Date getFrom() {
        return from;
    }

    /**
     * @return messages received before this date match.
     */
    @Nullable
    public Date getTo() {
        return to;
    }

    /**
     * @return whether messages without a customer match along with the current customer's.
     */
    public boolean anonymous() {
        return anonymous;
    }

    /**
     * Builds an {@link InboxQuery}.
     */
    public static final class Builder {

        private String type;
        private String status;
        private Date from;
        private Date to;
        /**
         * True unless anonymous(false) is called, matching the default the class comment states.
         */
        private boolean anonymous = true;

        /**
         * @param type PUSH-MESSAGE, INAPP-MESSAGE, ACTION-BASED-MESSAGE or GEOFENCE
         */
        public Builder type(@Nullable final String type) {
            this.type = type;
            return this;
        }

        /**
         * @param status UNREAD, READ or DISMISSED
         */
        public Builder status(@Nullable final String status) {
            this.status = status;
            return this;
        }

        /**
         * Null leaves the range open at this end; from and to are not checked against each other.
         */
        public Builder from(@Nullable final Date from) {
            this.from = from;
            return this;
        }

        public Builder to(@Nullable final Date to) {
            this.to = to;
            return this;
        }

        public Builder anonymous(final boolean anonymous) {
            this.anonymous = anonymous;
            return this;
        }

        @NonNull
        public InboxQuery build() {
            // Every call returns a new query, so a builder can produce several queries in turn.
            return new InboxQuery(this);
        }
    }
}
