/*
 * Session record with an id, start and stop times kept as strings, and an optional duration. Each
 * field uses one constant for both its @MapProperty name and its @Json key, so the map key and the
 * JSON key cannot drift apart. Moshi creates instances through the private no-argument
 * constructor. Code builds them with Builder, where only sessionId is fixed up front and build
 * copies whatever optional values were set.
 */
package com.valranix.appconnect.sdk.network.models;

import com.valranix.appconnect.sdk.annotations.MapProperty;
import com.valranix.appconnect.sdk.internal.StringBuilderAppender;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

@NullSafe
public final class ClientSession {

    // region Constants
    private static final String PROPERTY_ID_SESSION_ID = "sessionId";

    private static final String PROPERTY_ID_START_DATE_TIME = "startDateTime";

    private static final String PROPERTY_ID_STOP_DATE_TIME = "stopDateTime";

    private static final String PROPERTY_ID_DURATION = "duration";
    // endregion Constants

    // region Fields
    @MapProperty(PROPERTY_ID_SESSION_ID)
    @Json(name = PROPERTY_ID_SESSION_ID)
    private String sessionId;

    @MapProperty(PROPERTY_ID_START_DATE_TIME)
    @Json(name = PROPERTY_ID_START_DATE_TIME)
    private String startDateTime;

    @MapProperty(PROPERTY_ID_STOP_DATE_TIME)
    @Json(name = PROPERTY_ID_STOP_DATE_TIME)
    private String stopDateTime;

    @MapProperty(PROPERTY_ID_DURATION)
    @Json(name = PROPERTY_ID_DURATION)
    private Long duration;
    // endregion Fields

    // region Ctors
    private ClientSession() {
    }

    /**
     * Copies values at build time, so changing the builder later does not alter sessions already
     * built.
     */
    private ClientSession(final Builder builder) {
        this.sessionId = builder.sessionId;
        this.startDateTime = builder.startDateTime;
        this.stopDateTime = builder.stopDateTime;
        this.duration = builder.duration;
    }
    // endregion Ctors

    // region Getters
    public long getDuration() {
        // A session built without withDuration, or read without a duration, has 0.
        return duration != null ? duration : 0;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getStopDateTime() {
        return stopDateTime;
    }
    // endregion Getters

    // region Members
    @Override
    public String toString() {
        // Prints the raw field, so a missing duration shows as "null" here even though getDuration
        // returns 0.
        return StringBuilderAppender.append(
                StringBuilderAppender.append(
                        StringBuilderAppender.append(
                                StringBuilderFactory.create("ClientSession{sessionId='"),
                                sessionId, '\'', ", startDateTime='"),
                        startDateTime, '\'', ", stopDateTime='"),
                stopDateTime, '\'', ", duration=")
                .append(duration)
                .append('}')
                .toString();
    }
    // endregion Members

    // region Inner Classes
    public static final class Builder {

        // region Fields
        private final String sessionId;

        private String startDateTime;

        private String stopDateTime;

        private Long duration;
        // endregion Fields

        // region Ctors
        public Builder(final String sessionId) {
            // sessionId is final in the builder and can only be set through this constructor.
            this.sessionId = sessionId;
        }
        // endregion Ctors

        // region Builder
        public ClientSession build() {
            // Can be called more than once. Each call makes a new session from the builder's
            // current values.
            return new ClientSession(this);
        }

        public Builder withDuration(final Long duration) {
            // Passing null returns the builder to the "no duration" state.
            this.duration = duration;
            return this;
        }

        public Builder withStartDateTime(final String startDateTime) {
            this.startDateTime = startDateTime;
            return this;
        }

        public Builder withStopDateTime(final String stopDateTime) {
            this.stopDateTime = stopDateTime;
            return this;
        }
        // endregion Builder
    }
    // endregion Inner Classes
}
