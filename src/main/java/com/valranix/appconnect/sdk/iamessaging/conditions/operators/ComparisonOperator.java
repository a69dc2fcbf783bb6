/*
 * Numeric operator whose two bounds pick the accepted compareTo results, so one class serves all
 * four orderings.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

import java.math.BigDecimal;

/**
 * Compares numbers: it holds when the value compared with the condition's value gives a result
 * between the two bounds (-1 less, 0 equal, 1 greater). Text that is not a number never matches.
 */
final class ComparisonOperator extends ValueOperator {

    private final int lowest;
    private final int highest;

    ComparisonOperator(final int lowest, final int highest) {
        this.lowest = lowest;
        this.highest = highest;
    }

    @Override
    boolean matches(final Object value, final String expected) {
        final BigDecimal number = toNumber(value);
        final BigDecimal expectedNumber = toNumber(expected);

        if (number == null || expectedNumber == null) {
            return false;
        }

        final int comparison = number.compareTo(expectedNumber);
        // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale. For example, with bounds
        // 0 and 1, a value parsed as 5 against "5.0" gives 0 and matches, while 4 gives -1 and
        // fails.
        return comparison >= lowest && comparison <= highest;
    }
}
