/*
 * Generic accessor for one side of a condition, typed by the value it holds.
 */
package com.valranix.appconnect.sdk.iamessaging.conditions;

/**
 * One side of a condition.
 */
public interface Operand<T> {

    T getOperand();
}
