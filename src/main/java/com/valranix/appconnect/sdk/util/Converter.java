/*
 * Single-method conversion used by the collection and map helpers to transform values.
 */
package com.valranix.appconnect.sdk.util;

/**
 * Converts a value of one type into another.
 *
 * @param <F> input type
 * @param <T> output type
 */
public interface Converter<F, T> {

    T convert(F input);
}
