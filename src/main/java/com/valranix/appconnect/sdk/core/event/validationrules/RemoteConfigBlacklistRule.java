/*
 * Drops events that match a remote config blacklist rule. The rules for the event's name are
 * fetched, and the first one with null conditions or fully matched conditions makes the event
 * invalid, with the event name appended to the message. Names without rules, or whose rules all
 * fail to match, stay valid.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.internal.StringBuilderFactory;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfig;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

public final class RemoteConfigBlacklistRule extends AbstractRemoteConfigRule {

    private final RemoteConfig remoteConfig;

    public RemoteConfigBlacklistRule(final RemoteConfig remoteConfig,
                                     final Logger logger) {
        // The blacklist is read here to fix which names are suitable, and read again through
        // getAllTargetRules on each validation.
        super(remoteConfig.getEventBlacklist(), logger);
        this.remoteConfig = remoteConfig;
    }

    @Override
    protected List<RemoteConfigEventRule> getAllTargetRules() {
        return remoteConfig.getEventBlacklist();
    }

    @Override
    public ValidatorResult isValid(Event event) {
        final List<RemoteConfigEventRule> rulesToApply = getRulesToApply(event.getEventName());

        // Suitability comes from the constructor snapshot, so this empty case also covers names
        // whose rules no longer exist.
        if (rulesToApply.isEmpty()) {
            // event is not applicable for validation
            // valid
            return ValidatorResult.valid();
        }

        for (final RemoteConfigEventRule rule : rulesToApply) {
            // A rule with null conditions blacklists every event of that name. For example, a rule
            // for "purchase" with no conditions drops every "purchase" event.
            if (rule.getConditions() != null && !areAttributesMatched(event, rule.getConditions())) {
                continue;
            }

            // event is blacklisted
            // invalid
            return ValidatorResult.invalid(StringBuilderFactory.create("Event is blacklisted. Will be dropped.")
                    .append(event.getEventName())
                    .toString());
        }

        // valid
        return ValidatorResult.valid();
    }
}
