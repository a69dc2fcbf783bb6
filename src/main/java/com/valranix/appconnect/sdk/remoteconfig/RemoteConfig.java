package com.valranix.appconnect.sdk.remoteconfig;

import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;

import java.util.List;

/**
 * Remote configuration for AppConnect SDK.
 *
 * @hide
 */
public class RemoteConfig {

    /**
     * Fields are package-private with no setters, so only code in this package assigns them. The
     * no-arg constructor leaves every value at its Java default: 0, false or null.
     */
    boolean sdkEnabled;

    // Event Delivery
    int eventBackoffBase;
    int eventMinBatchSize;
    int eventBackoffMaxInterval;
    int eventBackoffScaleFactor;
    int eventRetention;

    int eventMaxBatchSize;
    /**
     * Used together with trackingPeriod: the maximum number of times an event may be tracked
     * within one tracking period.
     */
    int limits;
    int blockingPeriod;
    int trackingPeriod;

    /**
     * These lists may be null when nothing assigned them, so callers must handle null as well as
     * empty.
     */
    List<RemoteConfigEventRule> eventWhitelist;
    List<RemoteConfigEventRule> eventBlacklist;
    List<RemoteConfigEventRule> rateLimitingEventWhitelist;

    int clientSessionDurationThreshold;
    int eventViewDurationThreshold;

    int apmMaxBatchSize;
    int apmMinBatchSize;
    int apmBackoffMaxInterval;
    int apmBackoffScaleFactor;
    int apmBackoffBase;
    int apmRetention;

    /**
     * Read as a whole number. Its unit is set by whoever assigns and reads it, not by this class.
     */
    int pushTokenExpirePeriod;

    // Feature Flags
    boolean commerceEnabled;
    boolean customEventsEnabled;
    boolean geolocationEnabled;
    boolean apmEnabled;
    boolean componentInteractionEnabled;
    boolean screenInteractionEnabled;
    /**
     * Milliseconds. RemoteConfigClientImpl passes it straight to the periodic job as
     * TimeUnit.MILLISECONDS, so a value of 0 would give a period of 0 ms.
     */
    long configFetchPeriod;

    RemoteConfig() {
        //No op
    }

    /**
     * Returns event backoff base value.
     */
    public int getEventBackoffBase() {
        return eventBackoffBase;
    }

    /**
     * Returns event backoff max interval value.
     */
    public int getEventBackoffMaxInterval() {
        return eventBackoffMaxInterval;
    }

    /**
     * Returns event backoff scale factor value.
     */
    public int getEventBackoffScaleFactor() {
        return eventBackoffScaleFactor;
    }

    /**
     * Returns event min batch size value.
     */
    public int getEventMinBatchSize() {
        return eventMinBatchSize;
    }

    /**
     * Returns event retention value.
     */
    public int getEventRetention() {
        return eventRetention;
    }

    /**
     * Returns event max batch size value.
     */
    public int getEventMaxBatchSize() {
        return eventMaxBatchSize;
    }

    /**
     * The maximum number of times an event can be tracked within a tracking period.
     */
    public int getLimits() {
        return limits;
    }

    /**
     * Returns blocking period.
     */
    public int getBlockingPeriod() {
        return blockingPeriod;
    }

    /**
     * The period for which the client is checking the tracking state of an event.
     */
    public int getTrackingPeriod() {
        return trackingPeriod;
    }

    /**
     * List of event which will be processed.
     */
    public List<RemoteConfigEventRule> getEventWhitelist() {
        return eventWhitelist;
    }

    /**
     * List of event which will be blocked.
     */
    public List<RemoteConfigEventRule> getEventBlacklist() {
        return eventBlacklist;
    }

    /**
     * List of event which are kept in allowlist until their rate is below the limits.
     */
    public List<RemoteConfigEventRule> getRateLimitingEventWhitelist() {
        return rateLimitingEventWhitelist;
    }

    /**
     * Threshold period after which a new Client session is triggered.
     */
    public int getClientSessionDurationThreshold() {
        return clientSessionDurationThreshold;
    }

    /**
     * Threshold period for Client Event View duration.
     */
    public int getEventViewDurationThreshold() {
        return eventViewDurationThreshold;
    }

    /**
     * Max batch size of a APM batch request.
     */
    public int getApmMaxBatchSize() {
        return apmMaxBatchSize;
    }

    /**
     * Min batch size of a APM batch request.
     */
    public int getApmMinBatchSize() {
        return apmMinBatchSize;
    }

    /**
     * Max performance event backoff interval.
     */
    public int getApmBackoffMaxInterval() {
        return apmBackoffMaxInterval;
    }

    /**
     * Scale factor for performance event retry requests.
     */
    public int getApmBackoffScaleFactor() {
        return apmBackoffScaleFactor;
    }

    /**
     * Backoff base value used when calculating backoff interval.
     */
    public int getApmBackoffBase() {
        return apmBackoffBase;
    }

    /**
     * Returns APM retention value.
     */
    public int getApmRetention() {
        return apmRetention;
    }

    /**
     * Expiration period for stored push tokens.
     */
    public int getPushTokenExpirePeriod() {
        return pushTokenExpirePeriod;
    }

    /**
     * @return If commerce feature is activated.
     */
    public boolean isCommerceEnabled() {
        return commerceEnabled;
    }

    /**
     * @return If custom events feature is activated.
     */
    public boolean isCustomEventsEnabled() {
        return customEventsEnabled;
    }

    /**
     * @return If geo location feature is activated.
     */
    public boolean isGeolocationEnabled() {
        return geolocationEnabled;
    }

    /**
     * @return If apm feature is activated.
     */
    public boolean isApmEnabled() {
        return apmEnabled;
    }

    /**
     * @return If sdk is enabled.
     */
    public boolean isSdkEnabled() {
        return sdkEnabled;
    }

    /**
     * @return Frequency at which remote config is fetched, in milliseconds.
     */
    public long getConfigFetchPeriod() {
        return configFetchPeriod;
    }

    /**
     * @return Component interaction feature is enabled or disabled.
     */
    public boolean isComponentInteractionEnabled() {
        return componentInteractionEnabled;
    }

    /**
     * @return Screen interaction feature is enabled or disabled.
     */
    public boolean isScreenInteractionEnabled() {
        return screenInteractionEnabled;
    }
}
