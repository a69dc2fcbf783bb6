/*
 * Case-sensitive substring test on the toString form of the found value.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

/**
 * Holds when the value's text contains the condition's value.
 */
final class ContainsOperator extends ValueOperator {

    @Override
    boolean matches(final Object value, final String expected) {
        return value.toString().contains(expected);
    }
}
