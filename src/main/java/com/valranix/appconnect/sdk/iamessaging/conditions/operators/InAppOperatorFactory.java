/*
 * Maps a condition's operator name to a new operator instance. Negated names wrap the matching
 * positive operator, and the four orderings share ComparisonOperator with different bounds on the
 * compareTo result.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

import com.valranix.appconnect.sdk.iamessaging.conditions.InAppCoreOperator;

/**
 * Creates the operator a condition names. The names are not given by the code; they are the
 * operations' own names in upper case.
 */
public final class InAppOperatorFactory {

    private InAppOperatorFactory() {
    }

    /**
     * @return the operator with the name, or null for a name that is not known.
     */
    public static InAppCoreOperator create(final String operator) {
        // A null name would make the switch on a String throw, so null is treated as an unknown
        // name.
        if (operator == null) {
            return null;
        }

        switch (operator) {
            case "EQUALS":
                return new EqualsOperator();
            case "NOT_EQUALS":
                return new NegatedOperator(new EqualsOperator());
            case "CONTAINS":
                return new ContainsOperator();
            case "NOT_CONTAINS":
                return new NegatedOperator(new ContainsOperator());
            case "STARTS_WITH":
                return new StartsWithOperator();
            case "ENDS_WITH":
                return new EndsWithOperator();
            case "GREATER_THAN":
                // The bounds are the accepted compareTo results, so (1, 1) accepts only greater
                // values and (0, 1) accepts equal or greater ones.
                return new ComparisonOperator(1, 1);
            case "GREATER_THAN_OR_EQUALS":
                return new ComparisonOperator(0, 1);
            case "LESS_THAN":
                return new ComparisonOperator(-1, -1);
            case "LESS_THAN_OR_EQUALS":
                return new ComparisonOperator(-1, 0);
            // Names are matched exactly, so lower-case or unlisted names return null and the
            // caller fails the condition.
            default:
                return null;
        }
    }
}
