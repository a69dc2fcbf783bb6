/*
 * Shared base for validators driven by remote config event rules. The constructor snapshots the
 * event names of the rules it is given, and isSuitableForValidation answers from that snapshot.
 * getRulesToApply, by contrast, re-reads the subclass's getAllTargetRules on every call and keeps
 * the rules whose event name equals the event's. areAttributesMatched decides whether an event
 * meets a rule's conditions, treating them as an AND over event attributes ("ep") and device
 * properties ("dp"). Subclasses combine these to accept or drop events.
 */
package com.valranix.appconnect.sdk.core.event.validationrules;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.iamessaging.conditions.EventOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;
import com.valranix.appconnect.sdk.iamessaging.conditions.ListOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.operators.InAppOperatorFactory;
import com.valranix.appconnect.sdk.remoteconfig.RemoteConfigCondition;
import com.valranix.appconnect.sdk.remoteconfig.response.RemoteConfigEventRule;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AbstractRemoteConfigRule implements EventValidator {

    /**
     * Filled once at construction. A null rule list leaves it empty, so isSuitableForValidation
     * returns false for every name.
     */
    private final ArrayList<String> eventNames = new ArrayList<>();
    private final Logger logger;

    AbstractRemoteConfigRule(final List<RemoteConfigEventRule> targetRemoteConfigEventRules,
                             final Logger logger) {
        this.logger = logger;
        if (targetRemoteConfigEventRules != null) {
            for (final RemoteConfigEventRule rule : targetRemoteConfigEventRules) {
                eventNames.add(rule.getEventName());
            }
        }
    }

    /**
     * Returns true when there are no "ep" or "dp" conditions at all. Otherwise it returns false at
     * the first condition whose key is absent, whose operator is unknown, or whose evaluation
     * fails.
     */
    protected boolean areAttributesMatched(Event appConnectEvent, List<RemoteConfigCondition> conditions) {
        // Maps each condition to its type. Conditions of any other type are ignored entirely.
        final HashMap<RemoteConfigCondition, String> eventAttributeConditions = new HashMap<>();

        if (conditions != null) {
            for (RemoteConfigCondition remoteConfigCondition : conditions) {

                // event property condition
                if ("ep".equals(remoteConfigCondition.getType())) {
                    eventAttributeConditions.put(remoteConfigCondition, "ep");
                }

                // device property condition
                if ("dp".equals(remoteConfigCondition.getType())) {
                    eventAttributeConditions.put(remoteConfigCondition, "dp");
                }
            }
        }

        // For example, a null list or a list holding only conditions of type "x" ends here and
        // counts as a match.
        if (eventAttributeConditions.isEmpty()) {
            logger.debug("Checking event for event blacklist. Conditions are empty The event is suitable.");
            return true;
        }

        for (Map.Entry<RemoteConfigCondition, String> eventAttributeCondition : eventAttributeConditions.entrySet()) {
            EventOperand eventOperand;
            switch (eventAttributeCondition.getValue()) {
                case "ep":
                    // "ep" conditions are evaluated against the event's own attributes, "dp"
                    // conditions against its device properties.
                    eventOperand = new EventOperand(appConnectEvent.getAttributes());
                    break;
                case "dp":
                    eventOperand = new EventOperand(appConnectEvent.getDeviceProperty());
                    break;
                default:
                    return false;
            }

            RemoteConfigCondition remoteConfigCondition = eventAttributeCondition.getKey();
            // A missing key fails the whole match before any operator is evaluated.
            if (!eventOperand.findOperandValueForKey(remoteConfigCondition.getKey())) {
                return false;
            }

            ListOperand listOperand = new ListOperand(remoteConfigCondition.getValues());
            // The operator is resolved by its name from the condition; a null from the factory is
            // treated as a mismatch below.
            InAppCoreOperator createdOperator = InAppOperatorFactory.create(remoteConfigCondition.getOperator());

            if (createdOperator == null || !createdOperator.evaluate(eventOperand, listOperand)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Never returns null. The result is empty when there are no rules or none names this event,
     * and matching is exact string equality.
     */
    protected final List<RemoteConfigEventRule> getRulesToApply(final String eventName) {
        // get all rules
        final List<RemoteConfigEventRule> eventRules = getAllTargetRules();

        if (eventRules == null || eventRules.isEmpty()) {
            return Collections.emptyList();
        }

        final List<RemoteConfigEventRule> result = new ArrayList<>();
        for (final RemoteConfigEventRule currentEventRule : eventRules) {
            // get only the applicable ones
            if (currentEventRule.getEventName().equals(eventName)) {
                result.add(currentEventRule);
            }
        }

        return result;
    }

    @Override
    public boolean isSuitableForValidation(String eventName) {
        // Answers from the constructor snapshot, not from the rules read in getRulesToApply.
        return eventNames.contains(eventName);
    }

    /**
     * Gets all target rules for this validator. Suitability and other concerns on the rules will be checked later on.
     *
     * @return All target rules.
     */
    abstract protected List<RemoteConfigEventRule> getAllTargetRules();
}
