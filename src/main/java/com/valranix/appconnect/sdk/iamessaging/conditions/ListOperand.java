/*
 * Passes a condition's value list unchanged to the operators as the right-hand side; a null list
 * stays null.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions;

import java.util.List;

/**
 * The values a condition compares against, as the condition gives them; may be null.
 */
public class ListOperand implements Operand<List<String>> {

    private final List<String> values;

    public ListOperand(final List<String> values) {
        this.values = values;
    }

    @Override
    public List<String> getOperand() {
        return values;
    }
}
