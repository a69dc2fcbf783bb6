/*
 * Carries the system section of the remote-config response: one RemoteConfigIntegerItem per
 * numeric setting plus a plain list of whitelisted events, each bound to its JSON key through
 * Moshi's @Json. All fields are final and are set only by the twenty-argument constructor. The
 * no-argument constructor passes null for each field, giving the empty instance the mapper uses
 * when the section is missing. The mapper reads every value through the getters and applies its
 * own default whenever a getter returns null.
 */
package com.valranix.appconnect.sdk.remoteconfig.response;

import com.valranix.appconnect.sdk.network.NullSafe;
import com.squareup.moshi.Json;

import java.util.List;

@NullSafe
public final class RemoteConfigSystemParametersResponseModel {

    /**
     * The mapper defaults this to 15 and lowers it to the event max when it exceeds that.
     */
    @Json(name = "e_min_batch")
    private final RemoteConfigIntegerItem eventMinBatchSize;

    /**
     * The mapper defaults this to 200 and caps the resolved value at 512.
     */
    @Json(name = "e_max_batch")
    private final RemoteConfigIntegerItem eventMaxBatchSize;

    /**
     * The mapper default is 21600000 when this is null.
     */
    @Json(name = "e_bckf_max_interval")
    private final RemoteConfigIntegerItem eventBackoffMaxInterval;

    /**
     * The mapper default is 1 when this is null.
     */
    @Json(name = "e_bckf_scale_factor")
    private final RemoteConfigIntegerItem eventBackoffScaleFactor;

    /**
     * The mapper default is 2 when this is null.
     */
    @Json(name = "e_bckf_base")
    private final RemoteConfigIntegerItem eventBackoffBase;

    /**
     * The mapper default is 259200000 when this is null.
     */
    @Json(name = "e_retention")
    private final RemoteConfigIntegerItem eventRetention;

    /**
     * Key e_sessionDuration feeds the mapper's clientSessionDurationThreshold, with a default of
     * 86400000.
     */
    @Json(name = "e_sessionDuration")
    private final RemoteConfigIntegerItem clientSessionDurationThreshold;

    /**
     * Key e_viewDuration feeds the mapper's eventViewDurationThreshold, with a default of
     * 86400000.
     */
    @Json(name = "e_viewDuration")
    private final RemoteConfigIntegerItem eventViewDuration;

    /**
     * This item and the next five APM items mirror the event items above, with the same mapper
     * defaults, while the 512 cap and the min-to-max rule are applied to the APM pair on its own.
     */
    @Json(name = "a_min_batch")
    private final RemoteConfigIntegerItem apmMinBatchSize;

    @Json(name = "a_max_batch")
    private final RemoteConfigIntegerItem apmMaxBatchSize;

    @Json(name = "a_bckf_max_interval")
    private final RemoteConfigIntegerItem apmBackoffMaxInterval;

    @Json(name = "a_bckf_scale_factor")
    private final RemoteConfigIntegerItem apmBackoffScaleFactor;

    @Json(name = "a_bckf_base")
    private final RemoteConfigIntegerItem apmBackoffBase;

    @Json(name = "a_retention")
    private final RemoteConfigIntegerItem apmRetention;

    /**
     * Only a background fetch period is carried; the mapper stores it as configFetchPeriod, with a
     * default of 43200000.
     */
    @Json(name = "config_fetch_period_background")
    private final RemoteConfigIntegerItem configFetchPeriodBackground;

    /**
     * The mapper default is 500 when this is null, and no range check is applied to it.
     */
    @Json(name = "limits")
    private final RemoteConfigIntegerItem limits;

    @Json(name = "tracking_period")
    private final RemoteConfigIntegerItem trackingPeriod;

    /**
     * Key blocked_period feeds the mapper's blockingPeriod, with a default of 259200000.
     */
    @Json(name = "blocked_period")
    private final RemoteConfigIntegerItem blockedPeriod;

    /**
     * This is a plain list rather than an item, so it carries no device rules; a non-null list,
     * even an empty one, replaces the mapper's sixteen default entries, while null keeps them.
     */
    @Json(name = "whitelist")
    private final List<RemoteConfigEventRule> whitelist;

    /**
     * Feeds the mapper's pushTokenExpirePeriod, with a default of 43200; any value below 1 is
     * raised to 1.
     */
    @Json(name = "push_token_cache_expire_in_min")
    private final RemoteConfigIntegerItem pushTokenExpireInMin;

    /**
     * Passes one null per field, in constructor order, so every getter returns null.
     */
    public RemoteConfigSystemParametersResponseModel() {
        this(null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
    }

    /**
     * The getters are listed alphabetically, unlike the fields and the constructor, and each
     * returns the stored value or null with nothing substituted.
     */
    public RemoteConfigIntegerItem getApmBackoffBase() {
        return apmBackoffBase;
    }

    public RemoteConfigIntegerItem getApmBackoffMaxInterval() {
        return apmBackoffMaxInterval;
    }

    public RemoteConfigIntegerItem getApmBackoffScaleFactor() {
        return apmBackoffScaleFactor;
    }

    public RemoteConfigIntegerItem getApmMaxBatchSize() {
        return apmMaxBatchSize;
    }

    public RemoteConfigIntegerItem getApmMinBatchSize() {
        return apmMinBatchSize;
    }

    public RemoteConfigIntegerItem getApmRetention() {
        return apmRetention;
    }

    public RemoteConfigIntegerItem getBlockedPeriod() {
        return blockedPeriod;
    }

    public RemoteConfigIntegerItem getClientSessionDurationThreshold() {
        return clientSessionDurationThreshold;
    }

    public RemoteConfigIntegerItem getConfigFetchPeriodBackground() {
        return configFetchPeriodBackground;
    }

    public RemoteConfigIntegerItem getEventBackoffBase() {
        return eventBackoffBase;
    }

    public RemoteConfigIntegerItem getEventBackoffMaxInterval() {
        return eventBackoffMaxInterval;
    }

    public RemoteConfigIntegerItem getEventBackoffScaleFactor() {
        return eventBackoffScaleFactor;
    }

    public RemoteConfigIntegerItem getEventMaxBatchSize() {
        return eventMaxBatchSize;
    }

    public RemoteConfigIntegerItem getEventMinBatchSize() {
        return eventMinBatchSize;
    }

    public RemoteConfigIntegerItem getEventRetention() {
        return eventRetention;
    }

    public RemoteConfigIntegerItem getEventViewDuration() {
        return eventViewDuration;
    }

    public RemoteConfigIntegerItem getLimits() {
        return limits;
    }

    public RemoteConfigIntegerItem getPushTokenExpireInMin() {
        return pushTokenExpireInMin;
    }

    public RemoteConfigIntegerItem getTrackingPeriod() {
        return trackingPeriod;
    }

    public List<RemoteConfigEventRule> getWhitelist() {
        return whitelist;
    }

    /**
     * The arguments are positional and nineteen of them share the type RemoteConfigIntegerItem, so
     * swapping two in a call still compiles but moves values between settings; callers must keep
     * this exact order.
     */
    public RemoteConfigSystemParametersResponseModel(final RemoteConfigIntegerItem eventMinBatchSize,
                                                     final RemoteConfigIntegerItem eventMaxBatchSize,
                                                     final RemoteConfigIntegerItem eventBackoffMaxInterval,
                                                     final RemoteConfigIntegerItem eventBackoffScaleFactor,
                                                     final RemoteConfigIntegerItem eventBackoffBase,
                                                     final RemoteConfigIntegerItem eventRetention,
                                                     final RemoteConfigIntegerItem clientSessionDurationThreshold,
                                                     final RemoteConfigIntegerItem eventViewDuration,
                                                     final RemoteConfigIntegerItem apmMinBatchSize,
                                                     final RemoteConfigIntegerItem apmMaxBatchSize,
                                                     final RemoteConfigIntegerItem apmBackoffMaxInterval,
                                                     final RemoteConfigIntegerItem apmBackoffScaleFactor,
                                                     final RemoteConfigIntegerItem apmBackoffBase,
                                                     final RemoteConfigIntegerItem apmRetention,
                                                     final RemoteConfigIntegerItem configFetchPeriodBackground,
                                                     final RemoteConfigIntegerItem limits,
                                                     final RemoteConfigIntegerItem trackingPeriod,
                                                     final RemoteConfigIntegerItem blockedPeriod,
                                                     final List<RemoteConfigEventRule> whitelist,
                                                     final RemoteConfigIntegerItem pushTokenExpireInMin) {
        // Each argument is stored as given, with no null check; the whitelist list reference is
        // kept rather than copied.
        this.eventMinBatchSize = eventMinBatchSize;
        this.eventMaxBatchSize = eventMaxBatchSize;
        this.eventBackoffMaxInterval = eventBackoffMaxInterval;
        this.eventBackoffScaleFactor = eventBackoffScaleFactor;
        this.eventBackoffBase = eventBackoffBase;
        this.eventRetention = eventRetention;
        this.clientSessionDurationThreshold = clientSessionDurationThreshold;
        this.eventViewDuration = eventViewDuration;
        this.apmMinBatchSize = apmMinBatchSize;
        this.apmMaxBatchSize = apmMaxBatchSize;
        this.apmBackoffMaxInterval = apmBackoffMaxInterval;
        this.apmBackoffScaleFactor = apmBackoffScaleFactor;
        this.apmBackoffBase = apmBackoffBase;
        this.apmRetention = apmRetention;
        this.configFetchPeriodBackground = configFetchPeriodBackground;
        this.limits = limits;
        this.trackingPeriod = trackingPeriod;
        this.blockedPeriod = blockedPeriod;
        this.whitelist = whitelist;
        this.pushTokenExpireInMin = pushTokenExpireInMin;
    }
}
