/*
 * Base of the value-comparing condition operators: evaluate pairs every found value from the event
 * operand with every expected string from the list operand and stops at the first pair the
 * subclass's matches accepts. Subclasses supply only that comparison, and toNumber lets them read
 * either side as a number.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

import com.valranix.appconnect.sdk.iamessaging.conditions.EventOperand;
import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;
import com.valranix.appconnect.sdk.iamessaging.conditions.ListOperand;

import java.math.BigDecimal;
import java.util.List;

/**
 * An operator that holds when any found value matches any of the condition's values. Without
 * found values or condition values it does not hold.
 */
abstract class ValueOperator implements InAppCoreOperator {

    @Override
    public final boolean evaluate(final EventOperand eventOperand, final ListOperand listOperand) {
        final List<Object> values = eventOperand.getOperand();
        final List<String> expectedValues = listOperand.getOperand();

        // A missing list on either side means the condition cannot hold, so no comparison is
        // tried.
        if (values == null || expectedValues == null) {
            return false;
        }

        for (Object value : values) {
            // Skipping null values here means matches always receives a non-null value it can call
            // toString on.
            if (value == null) {
                continue;
            }

            for (String expected : expectedValues) {
                // Null entries in the expected list are ignored rather than compared, so a list
                // holding only nulls never holds.
                if (expected != null && matches(value, expected)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Called only with a non-null value and a non-null expected string; returning true ends the
     * whole evaluation.
     */
    abstract boolean matches(Object value, String expected);

    /**
     * @return the number the text or number stands for, or null when it is none.
     */
    static BigDecimal toNumber(final Object value) {
        try {
            // Trimming lets padded text such as " 3.50 " parse to 3.50; text BigDecimal rejects,
            // such as the "NaN" a Double gives, throws NumberFormatException and yields null.
            return new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
