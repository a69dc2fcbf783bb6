/*
 * Case-sensitive suffix test on the toString form of the found value.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

/**
 * Holds when the value's text ends with the condition's value.
 */
final class EndsWithOperator extends ValueOperator {

    @Override
    boolean matches(final Object value, final String expected) {
        return value.toString().endsWith(expected);
    }
}
