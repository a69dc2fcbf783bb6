/*
 * Sends each line to Android logcat under a fixed tag, at the priority the caller passes.
 */
package com.valranix.appconnect.sdk.util.logging;

import android.util.Log;

/**
 * Writes log lines to logcat under one tag.
 */
final class LogcatWriter implements LogWriter {

    private final String tag;

    LogcatWriter(final String tag) {
        this.tag = tag;
    }

    @Override
    public void write(final int level, final String message, final Throwable throwable) {
        // When a throwable is given, its stack trace follows the message on a new line, so one
        // println call carries both.
        final String text = throwable == null
                ? message
                : message + '\n' + Log.getStackTraceString(throwable);
        Log.println(level, tag, text);
    }
}
