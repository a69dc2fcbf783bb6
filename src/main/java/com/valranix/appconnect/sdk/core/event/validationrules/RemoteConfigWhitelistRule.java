/*
 * Allows an event only if one of the remote config whitelist rules for its name accepts it. Names
 * with no rule at all are not restricted and pass.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

public final class RemoteConfigWhitelistRule extends AbstractRemoteConfigRule {

    private final RemoteConfig remoteConfig;

    public RemoteConfigWhitelistRule(final RemoteConfig remoteConfig,
                                     final Logger logger) {
        // The whitelist is read here to fix which names are suitable, and read again through
        // getAllTargetRules on each validation.
        super(remoteConfig.getEventWhitelist(), logger);
        this.remoteConfig = remoteConfig;
    }

    @Override
    protected List<RemoteConfigEventRule> getAllTargetRules() {
        return remoteConfig.getEventWhitelist();
    }

    @Override
    public ValidatorResult isValid(Event event) {
        final List<RemoteConfigEventRule> rulesToApply = getRulesToApply(event.getEventName());

        if (rulesToApply.isEmpty()) {
            // event is not applicable for validation
            // valid
            return ValidatorResult.valid();
        }

        // The first accepting rule wins. Null conditions accept unconditionally, and otherwise
        // areAttributesMatched decides, which also accepts a rule with no "ep" or "dp" conditions.
        for (final RemoteConfigEventRule rule : rulesToApply) {
            // no attribute requirement
            if (rule.getConditions() == null) {
                // valid
                return ValidatorResult.valid();
            }

            if (areAttributesMatched(event, rule.getConditions())) {
                // valid
                return ValidatorResult.valid();
            }
        }

        // Reached only when every rule for the name rejected the event. With two rules for
        // "purchase", the message reads "Event doesn't match whitelist rules(2). purchase will be
        // dropped."
        return ValidatorResult.invalid(StringBuilderFactory.create("Event doesn't match whitelist rules(")
                .append(rulesToApply.size())
                .append("). ")
                .append(event.getEventName())
                .append(" will be dropped.")
                .toString());
    }
}
