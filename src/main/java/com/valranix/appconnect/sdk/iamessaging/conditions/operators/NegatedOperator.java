/*
 * Decorator that inverts another operator's result; the factory uses it for NOT_EQUALS and
 * NOT_CONTAINS.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

import com.valranix.appconnect.sdk.iamessaging.conditions.EventOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;
import com.valranix.appconnect.sdk.iamessaging.conditions.ListOperand;

/**
 * Holds when the wrapped operator does not: no found value matches any of the condition's values.
 */
final class NegatedOperator implements InAppCoreOperator {

    private final InAppCoreOperator operator;

    NegatedOperator(final InAppCoreOperator operator) {
        this.operator = operator;
    }

    @Override
    public boolean evaluate(final EventOperand eventOperand, final ListOperand listOperand) {
        // This is never reached for an absent key, because areConditionsMet fails such a condition
        // before evaluating it, so a negated condition still needs the key to be present.
        return !operator.evaluate(eventOperand, listOperand);
    }
}
