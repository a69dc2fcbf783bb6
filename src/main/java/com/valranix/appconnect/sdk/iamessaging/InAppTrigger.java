/*
 * Base class for the frequency kinds of an in-app trigger. matches runs the shared checks and
 * leaves the frequency rule to subclasses, which also record displays in the registry. The checks
 * run in a fixed order: event name, the registry's will-display flag for session, device and
 * customer, then the conditions, then the frequency. The first failure ends the match, with a
 * verbose log for all but the name check. The static areConditionsMet needs no instance, and the
 * trigger serves as its own collected info, taking its delay from the server trigger.
 */
package com.valranix.appconnect.sdk.iamessaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valranix.appconnect.sdk.core.event.Event;
import com.valranix.appconnect.sdk.iamessaging.conditions.EventOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;
import com.valranix.appconnect.sdk.iamessaging.conditions.ListOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.operators.InAppOperatorFactory;
import com.valranix.appconnect.sdk.network.models.InAppMessageCondition;
import com.valranix.appconnect.sdk.network.models.InAppMessageTrigger;
import com.valranix.appconnect.sdk.util.logging.Logger;

import java.util.List;

/**
 * A trigger of an in-app message. It matches an event of its name whose attributes and device
 * properties meet all of its conditions, while the message may still be shown and its display
 * frequency allows it.
 */
public abstract class InAppTrigger implements CollectedInfoContract {

    @NonNull
    final InAppMessageTrigger trigger;
    @NonNull
    final InAppMessageRegistry registry;
    @NonNull
    final Logger logger;

    InAppTrigger(@NonNull final InAppMessageTrigger trigger,
            @NonNull final InAppMessageRegistry registry, @NonNull final Logger logger) {
        this.trigger = trigger;
        this.registry = registry;
        this.logger = logger;
    }

    /**
     * @return true if the message may be shown for the event.
     */
    final boolean matches(@NonNull final Event event, @NonNull final TriggerContext context,
            @NonNull final String messageId) {
        // Event names are compared exactly and case-sensitively, and equals is called on the
        // trigger's name, so that name must not be null.
        if (!trigger.getEventName().equals(event.getEventName())) {
            return false;
        }

        // A message marked as not to display for this session, device and customer is rejected
        // before any condition is evaluated.
        if (!registry.willDisplay(context.getSessionId(), context.getDeviceId(),
                context.getCustomerId(), messageId)) {
            logger.verbose("In-app message is marked as not to be displayed", messageId);
            return false;
        }

        if (!areConditionsMet(trigger, event)) {
            logger.verbose("In-app message trigger conditions are not met", messageId);
            return false;
        }

        // Frequency is checked last and reads the subclass's registry record, so markDisplayed
        // must be called after a display for the next match to see it.
        return isAllowedByFrequency(context, messageId);
    }

    /**
     * @return true if the display frequency lets the message be shown again.
     */
    abstract boolean isAllowedByFrequency(@NonNull TriggerContext context, @NonNull String messageId);

    /**
     * Records that the message was shown, as far as the display frequency needs it.
     */
    abstract void markDisplayed(@NonNull TriggerContext context, @NonNull String messageId);

    @NonNull
    final CollectedInfoContract getCollected() {
        // Returns this same object, whose getDelay below supplies the trigger's delay.
        return this;
    }

    @Override
    public final int getDelay() {
        return trigger.getDelay();
    }

    /**
     * @return true if the event's attributes and device properties meet all of the trigger's
     * conditions; action-based messages check their trigger and cancellation events with it too.
     */
    public static boolean areConditionsMet(@NonNull final InAppMessageTrigger trigger,
            @NonNull final Event event) {
        // Attribute conditions are tested against the event's attributes and device conditions
        // against its device properties; the && skips the device check once the attributes fail.
        return areConditionsMet(trigger.getAttributeConditions(), new EventOperand(event.getAttributes()))
                && areConditionsMet(trigger.getDeviceConditions(), new EventOperand(event.getDeviceProperty()));
    }

    /**
     * Every condition must hold: its key must be found in the operand, and its operator must be
     * known and hold for the found values and the condition's values.
     */
    private static boolean areConditionsMet(@Nullable final List<InAppMessageCondition> conditions,
            @NonNull final EventOperand operand) {
        // A missing list means no restriction, and an empty list passes too because the loop never
        // runs, so a trigger without conditions matches any event with its name.
        if (conditions == null) {
            return true;
        }

        for (final InAppMessageCondition condition : conditions) {
            // The lookup reports whether the key exists and leaves the found values in the operand
            // for the operator; a missing key fails the condition even for a negated operator, so
            // NOT_EQUALS on an absent key fails.
            if (!operand.findOperandValueForKey(condition.getKey())) {
                return false;
            }

            // A new operator is created for each condition, and an unknown or null operator name
            // yields null, which fails the whole trigger.
            final InAppCoreOperator operator = InAppOperatorFactory.create(condition.getOperator());
            if (operator == null || !operator.evaluate(operand, new ListOperand(condition.getValues()))) {
                return false;
            }
        }

        return true;
    }
}
