/*
 * Compares by prefix of the found value's toString() text, case-sensitively; evaluate in
 * ValueOperator never passes a null value or null expected string here.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions.operators;

/**
 * Holds when the value's text starts with the condition's value.
 */
final class StartsWithOperator extends ValueOperator {

    @Override
    boolean matches(final Object value, final String expected) {
        return value.toString().startsWith(expected);
    }
}
