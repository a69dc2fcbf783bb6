/*
 * Equality operator that tries exact text first and falls back to a numeric comparison.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

import java.math.BigDecimal;

/**
 * Holds for equal text, or for equal numbers written differently, such as 5 and "5.0".
 */
final class EqualsOperator extends ValueOperator {

    @Override
    boolean matches(final Object value, final String expected) {
        if (value.toString().equals(expected)) {
            return true;
        }

        // Runs only when the texts differ; because compareTo ignores scale, "2.50" and "2.5" are
        // equal when toNumber parses both.
        final BigDecimal number = toNumber(value);
        final BigDecimal expectedNumber = toNumber(expected);
        return number != null && expectedNumber != null && number.compareTo(expectedNumber) == 0;
    }
}
