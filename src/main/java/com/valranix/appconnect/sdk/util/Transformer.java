/*
 * Two-way mapping: from turns A into B, and to turns B back into A.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Converts values in both directions between two types.
 *
 * @param <A> first type
 * @param <B> second type
 */
public interface Transformer<A, B> {

    B from(A object);

    A to(B object);
}
