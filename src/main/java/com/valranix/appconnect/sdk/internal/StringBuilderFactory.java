/*
 * Wraps String.valueOf in a StringBuilder, so a null text starts the builder with "null" instead
 * of throwing.
 */
package com.valranix.appconnect.sdk.internal;

/**
 * Starts string builders.
 */
public final class StringBuilderFactory {

    private StringBuilderFactory() {
    }

    /**
     * @return a builder holding the given text ("null" for null)
     */
    public static StringBuilder create(final String text) {
        return new StringBuilder(String.valueOf(text));
    }
}
