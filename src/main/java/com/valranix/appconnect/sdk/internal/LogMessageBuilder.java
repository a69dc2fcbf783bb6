package com.valranix.appconnect.sdk.internal;

/**
 * Starts the builders that log messages are put together with. All four names do the same: a
 * builder holding the given text ("null" for null).
 */
public final class LogMessageBuilder {

    private LogMessageBuilder() {
    }

    public static StringBuilder create(final String text) {
        return new StringBuilder(String.valueOf(text));
    }

    public static StringBuilder start(final String text) {
        return create(text);
    }

    public static StringBuilder of(final String text) {
        return create(text);
    }

    public static StringBuilder newBuilder(final String text) {
        return create(text);
    }
}
