package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.core.event.RateLimitingContainer;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;
import com.valranix.appconnect.sdk.util.DateTimeUtil;
import com.valranix.appconnect.sdk.util.logging.Logger;
import com.valranix.appconnect.sdk.util.time.CurrentTimeProvider;

import java.util.List;

public class RateLimitingRule extends AbstractRemoteConfigRule {

    private final RateLimitingContainer rateLimitingContainer;
    private final RemoteConfig remoteConfig;
    private final CurrentTimeProvider timeProvider;

    public RateLimitingRule(RemoteConfig remoteConfig,
                            Logger logger,
                            RateLimitingContainer rateLimitingContainer,
                            CurrentTimeProvider timeProvider) {
        // The empty name list is never consulted because isSuitableForValidation is overridden to
        // return true.
        super(null, logger);
        this.remoteConfig = remoteConfig;
        this.rateLimitingContainer = rateLimitingContainer;
        this.timeProvider = timeProvider;
    }

    @Override
    protected List<RemoteConfigEventRule> getAllTargetRules() {
        return remoteConfig.getRateLimitingEventWhitelist();
    }

    @Override
    public boolean isSuitableForValidation(String eventName) {
        // remote config validators must be suitable for validation
        // to allow rate limiting block event regardless of its name
        return true;
    }

    /**
     * Blocking applies when a block date is recorded, meaning anything but -1, or when the event
     * count since the period start reaches the limit. With a limit of 100, the hundredth counted
     * event already blocks.
     */
    @Override
    public ValidatorResult isValid(Event event) {
        // find the date to check restrictions
        final long trackingPeriodStart = DateTimeUtil.floorDateToHour(timeProvider.getTimeInMillis() - remoteConfig.getTrackingPeriod());
        // is rate limiting blocked
        final boolean isBlocked = (rateLimitingContainer.getBlockedDateMillis()) != -1 ||
                rateLimitingContainer.getTotalEventCountFrom(trackingPeriodStart) >= remoteConfig.getLimits();

        // Unblocked events always pass. While blocked, only events with a matching whitelist rule
        // pass; others get a blocked result rather than invalid.
        boolean isWhitelisted = true;

        // check if any rule applies
        if (isBlocked) {
            // allow only whitelisted events
            isWhitelisted = false;

            // find the rules to apply
            final List<RemoteConfigEventRule> rulesToApply = getRulesToApply(event.getEventName());

            // an event with no rule to apply is not whitelisted
            if (!rulesToApply.isEmpty()) {
                // iterate whitelist rules to find matching ones
                for (final RemoteConfigEventRule rule : rulesToApply) {
                    // A rule with null conditions whitelists every event of its name.
                    if (rule.getConditions() != null && !areAttributesMatched(event, rule.getConditions())) {
                        continue;
                    } else {
                        isWhitelisted = true;
                        break;
                    }
                }
            }
        }

        return isWhitelisted ?
                ValidatorResult.valid() :
                ValidatorResult.blocked("Event is not in rate limiting whitelist. Will be dropped.");
    }
}
