/*
 * Discards every write, which lets callers log unconditionally when lines should go nowhere.
 */
package com.valranix.appconnect.sdk.util.logging;

/**
 * Drops every log line; used when file logging is off.
 */
final class NoOpLogWriter implements LogWriter {

    @Override
    public void write(final int level, final String message, final Throwable throwable) {
        // nothing to write
    }
}
