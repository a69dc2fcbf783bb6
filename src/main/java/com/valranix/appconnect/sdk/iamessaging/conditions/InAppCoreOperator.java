package com.valranix.appconnect.sdk.iamessaging.conditions;

/**
 * An operator of the conditions of in-app messages and remote config.
 */
public interface InAppCoreOperator {

    /**
     * @param eventOperand the values found for the condition's key, after
     *                     {@link EventOperand#findOperandValueForKey(String)}.
     * @param listOperand  the condition's values.
     * @return whether the condition holds.
     */
    boolean evaluate(EventOperand eventOperand, ListOperand listOperand);
}
